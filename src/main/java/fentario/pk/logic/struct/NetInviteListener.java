/*
 * Forwards a network reply to the profile dialog as a task posted under code 67108868. The dialog
 * gets the response object on success and null on error, so it cannot tell error codes apart.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class NetInviteListener implements ResponseCallback {
    final PersonProfileDialog panel;

    NetInviteListener(PersonProfileDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(int command, int sequence, int errorCode, TimedRequest request) {
        new CallbackTask(this.panel, 67108868).post(null);
    }

    @Override
    public void onResult(int command, int sequence, Object response, TimedRequest request) {
        new CallbackTask(this.panel, 67108868).post(response);
    }
}
