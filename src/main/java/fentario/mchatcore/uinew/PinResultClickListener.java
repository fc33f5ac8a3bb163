/*
 * Handles the action button on a group found by PIN. If the group came from cache, it opens the
 * group chat directly. Otherwise it asks the activity to join when the network is up, or shows a
 * no-network dialog when it is down. Every path except the dialog writes a StatEvent with the
 * group's game id and group id to the login log.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class PinResultClickListener implements View.OnClickListener {

    final SearchGroupByPinResultActivity activity;

    PinResultClickListener(SearchGroupByPinResultActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fromCache)
        {
            // The group flag is sent before the chat screen starts. This activity is not finished,
            // so it stays beneath the chat.
            ChatManager.getInstance().sendGroupFlag(activity.group, true);
            Intent intent = new Intent(activity, ChatGroupActivity.class);
            intent.putExtra("EXT_CHATROOM_ID", activity.group.getGroupId());
            activity.startActivity(intent);

            StatLoggers.getLoginLog().log(new StatEvent(21085).addString("game_id", activity.group.gameId).addLong("group_id", activity.group.getGroupId()));
        }
        else
        {
            // Network state is checked first, so requestJoin is only attempted with a connection.
            if (StringUtil.isNetworkAvailable())
            {
                activity.requestJoin();
                // The event is logged right after requestJoin returns, not when the join result
                // arrives: 21034 for privacy type 2, otherwise 21033.
                if (activity.group.chatType == 2)
                {
                    StatLoggers.getLoginLog().log(new StatEvent(21034).addString("game_id", activity.group.gameId).addLong("group_id", activity.group.getGroupId()));
                }
                else
                {
                    StatLoggers.getLoginLog().log(new StatEvent(21033).addString("game_id", activity.group.gameId).addLong("group_id", activity.group.getGroupId()));
                }

            }
            else
            {
                // The dialog gets a PinResultDialogListener, whose click handler takes no action.
                ShellApp.showConfirmDialog(activity, TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"), TranslationManager.translate("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc\u8fde\u63a5\u3002"),
                        new PinResultDialogListener(this), null);
            }

        }
    }
}
