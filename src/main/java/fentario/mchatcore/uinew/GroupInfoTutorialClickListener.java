/*
 * Handles the two buttons of GroupInfoActivity's tutorial dialog. The first marks tutorial 2
 * finished, closes the dialog, opens the game and logs event 21005 with the game and group ids.
 * The second marks tutorials 0, 1 and 2 finished, closes the dialog and logs event 21006 with only
 * the game id.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class GroupInfoTutorialClickListener implements View.OnClickListener {
    
    final GroupInfoActivity activity;
    
    GroupInfoTutorialClickListener(GroupInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        if (vid == ViewIds.pk_tutorial_group_bt) {
            // Marked first, so the finished flag is stored before the dialog closes and the game
            // opens.
            PreferenceUtil.markTutorialFinished(activity, 2);
            GroupInfoActivity.dismissTutorialDialog(activity);

            activity.openGame();
            StatLoggers.getLoginLog().log(new StatEvent(21005)
                    .addString("game_id", activity.groupInfo.gameId)
                    .addLong("group_id", activity.groupInfo.getGroupId()));
        }
        else if (vid == ViewIds.pk_tutorial_group_skip) {
            // skipping marks all tutorials as finished
            PreferenceUtil.markTutorialFinished(activity, 2);
            PreferenceUtil.markTutorialFinished(activity, 0);
            PreferenceUtil.markTutorialFinished(activity, 1);
            GroupInfoActivity.dismissTutorialDialog(activity);
            StatLoggers.getLoginLog().log(new StatEvent(21006)
                    .addString("game_id", activity.groupInfo.gameId));
        }
    }

}
