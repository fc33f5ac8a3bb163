/*
 * On a true Boolean result, records a pending join for InviteDialogActivity's group and channel
 * game with the third argument set to true; the activity finishes in every case.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.pk.logic.report2.GameManager;

final class InviteDialogResultListener implements ResultCallback {

    final InviteDialogActivity activity;

    InviteDialogResultListener(InviteDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int type, Object result) {
        boolean launch = (Boolean) result;
        if (launch) {
            GameManager.getInstance().setPendingJoin(activity.group.getGroupId(), activity.channel.gameId, true);
        }
        activity.finish();
    }
}
