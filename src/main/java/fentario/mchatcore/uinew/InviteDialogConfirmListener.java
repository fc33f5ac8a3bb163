/*
 * Result callback for InviteDialogActivity. Type 10 logs event 21133 with the game and group ids
 * and launches the game app with a nested listener; any other type finishes the activity at once.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.pk.logic.report2.GameLauncher;

final class InviteDialogConfirmListener implements ResultCallback {
    
    final InviteDialogActivity activity;

    InviteDialogConfirmListener(InviteDialogActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(int type, Object result) {
        if (type == 10) {
            StatLoggers.getLoginLog().log(new StatEvent(21133)
            .addString("game_id", activity.group.gameId)
            .addLong("group_id", activity.group.getGroupId()));            
            // The activity is not finished here; InviteDialogNestedConfirmListener does that when
            // the launch reports back.
            GameLauncher.launchGameApp(activity, activity.channel,
                    new InviteDialogNestedConfirmListener(this), false);
        }
        else {
            activity.finish();
        }
    }
}
