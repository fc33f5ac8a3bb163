/*
 * Handles the reject button of an application row. It takes the GroupChatInfo from the clicked
 * button's tag and reports action 2 to the adapter's listener when one is set. It then logs stat
 * event 21050 whether or not a listener exists.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class RequestRejectListener implements View.OnClickListener {

    final GroupNotificationAdapter owner;

    RequestRejectListener(GroupNotificationAdapter groupNotificationAdapter) {
        this.owner = groupNotificationAdapter;
    }

    @Override
    public final void onClick(View arg0) {
        GroupChatInfo info = (GroupChatInfo) arg0.getTag();
        if (this.owner.listener != null) {
            this.owner.listener.onItemAction(info, 2);
        }
        // The event records the game id, the group id, and memberCount under the key applicant_id.
        StatLoggers.getLoginLog().log(new StatEvent(21050).addString("game_id", info.gameId).addLong("group_id", info.groupChatId).addInt("applicant_id", info.memberCount));
    }
}
