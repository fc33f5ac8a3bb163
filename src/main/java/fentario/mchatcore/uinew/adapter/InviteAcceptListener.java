/*
 * Accept-button handler for invitation rows: reads the ChatMessage from the clicked view's tag,
 * passes it with code 1 to the adapter's listener if one is set, then logs a stat event with
 * groupKey, messageId and type. The event is logged even when no listener is set.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class InviteAcceptListener implements View.OnClickListener {

    final GroupNotificationAdapter owner;

    InviteAcceptListener(GroupNotificationAdapter groupNotificationAdapter) {
        this.owner = groupNotificationAdapter;
    }

    @Override
    public final void onClick(View arg0) {
        ChatMessage message = (ChatMessage) arg0.getTag();
        if (this.owner.listener != null) {
            this.owner.listener.onItemAction(message, 1);
        }
        StatLoggers.getLoginLog().log(new StatEvent(21047).addString("game_id", message.groupKey).addLong("group_id", message.messageId).addInt("inviter_id", message.type));
    }
}
