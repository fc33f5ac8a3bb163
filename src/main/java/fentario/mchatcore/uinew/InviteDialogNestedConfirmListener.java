/*
 * Second-stage callback of InviteDialogConfirmListener. When the launch result is true, it records
 * a pending join for the invite's group and game, and it finishes InviteDialogActivity in every
 * case.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.pk.logic.report2.GameManager;

final class InviteDialogNestedConfirmListener implements ResultCallback {

    final InviteDialogConfirmListener parent;

    InviteDialogNestedConfirmListener(InviteDialogConfirmListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onResult(int type, Object result) {
        // The result must be a non-null Boolean, because unboxing null throws
        // NullPointerException.
        boolean launch = (Boolean) result;
        if (launch) {
            GameManager.getInstance().setPendingJoin(parent.activity.group.getGroupId(),
                    parent.activity.channel.gameId, true);
        }
        parent.activity.finish();
    }
}
