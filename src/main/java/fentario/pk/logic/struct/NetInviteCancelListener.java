/*
 * Network response listener that turns both outcomes into a task posted back to the profile dialog
 * under code 67108869. An error posts null and a reply posts the response object, so the error
 * code itself is dropped.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class NetInviteCancelListener implements ResponseCallback {
    final PersonProfileDialog panel;

    NetInviteCancelListener(PersonProfileDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(int command, int sequence, int errorCode, TimedRequest request) {
        new CallbackTask(this.panel, 67108869).post(null);
    }

    @Override
    public void onResult(int command, int sequence, Object response, TimedRequest request) {
        new CallbackTask(this.panel, 67108869).post(response);
    }
}
