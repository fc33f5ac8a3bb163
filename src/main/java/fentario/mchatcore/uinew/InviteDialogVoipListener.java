/*
 * Works like InviteDialogResultListener, but the third pending-join argument comes from the
 * KEY_USE_VOIP_WHILE_3G preference and defaults to false when it is unset.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.pk.logic.report2.GameManager;

final class InviteDialogVoipListener implements ResultCallback {
    
    final InviteDialogActivity activity;

    InviteDialogVoipListener(InviteDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int type, Object result) {
        boolean launch = (Boolean) result;
        if (launch) {
            GameManager.getInstance().setPendingJoin(activity.group.getGroupId(), activity.channel.gameId,
                    PreferenceUtil.getBoolean(activity, "KEY_USE_VOIP_WHILE_3G", false));
        }
        // The activity finishes whether or not the join was recorded.
        activity.finish();
    }   
}
