/*
 * Approve-button handler for application rows: reads the GroupChatInfo from the clicked view's
 * tag, forwards it to the adapter's listener with code 1 if one is set, then logs a stat event
 * with gameId, groupChatId and memberCount as the applicant id.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class RequestAcceptListener implements View.OnClickListener {

    final GroupNotificationAdapter owner;

    RequestAcceptListener(GroupNotificationAdapter groupNotificationAdapter) {
        this.owner = groupNotificationAdapter;
    }

    @Override
    public final void onClick(View arg0) {
        GroupChatInfo info = (GroupChatInfo) arg0.getTag();
        if (this.owner.listener != null) {
            this.owner.listener.onItemAction(info, 1);
        }
        StatLoggers.getLoginLog().log(new StatEvent(21049).addString("game_id", info.gameId).addLong("group_id", info.groupChatId).addInt("applicant_id", info.memberCount));
    }
}
