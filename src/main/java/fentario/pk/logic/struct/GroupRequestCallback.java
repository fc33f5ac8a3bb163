/*
 * Turns responses to a GroupSettingsDialog's requests into result codes for the dialog's
 * groupListener. Only command 69 is handled: success posts 0x1000001 (16777217) and failure posts
 * 0x1000002 (16777218), both with null data; other commands produce nothing.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.image.CallbackTask;

final class GroupRequestCallback implements ResponseCallback {
    final GroupSettingsDialog parent;

    GroupRequestCallback(GroupSettingsDialog dialog) {
        this.parent = dialog;
    }

    @Override
    public final void onResult(int session, int command, Object response, TimedRequest request) {
        if (command == 69) {
            new CallbackTask(this.parent.groupListener, 0x1000001).post(null);
        }
    }

    @Override
    public final void onResult(int session, int command, int reason, TimedRequest request) {
        if (command == 69) {
            new CallbackTask(this.parent.groupListener, 0x1000002).post(null);
        }
    }
}
