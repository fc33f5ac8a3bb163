/*
 * Reject-button handler for invitations: casts the view tag to ChatMessage, hands it to the
 * listener with code 2 if one is set, then logs a stat event with the message's groupKey,
 * messageId and type whether or not a listener exists.
 */
package fentario.mchatcore.uinew.adapter;

import android.view.View;

import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class InviteRejectListener implements View.OnClickListener {
    final GroupNotificationAdapter adapter;

    InviteRejectListener(GroupNotificationAdapter owner) {
        adapter = owner;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage item = (ChatMessage) v.getTag();
        if (adapter.listener != null) {
            adapter.listener.onItemAction(item, 2);
        }
        StatLoggers.getLoginLog().log(new StatEvent(21048).addString("game_id", item.groupKey).addLong("group_id", item.messageId).addInt("inviter_id", item.type));
    }
}
