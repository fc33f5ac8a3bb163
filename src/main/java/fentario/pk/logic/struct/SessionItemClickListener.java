/*
 * Opens a conversation when a row in the owner's session list is tapped: a one-to-one session
 * opens panel 1 with the user id and display name, a group chat opens panel 2 with the group id,
 * and each logs its own stat event. Items of any other type are ignored.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class SessionItemClickListener implements AdapterView.OnItemClickListener {

	final FloatingChatsPanel owner;

	SessionItemClickListener(FloatingChatsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		Object item = owner.adapter.getItem(paramInt);
		if ((item instanceof ConversationSession)) {
			ConversationSession session = (ConversationSession) item;
			Bundle b = new Bundle();
			b.putInt("EXT_MONET_ID", session.conversationInfo.userId);
			b.putString(
					"EXT_SESSION_NAME",
					ContactsManager.getInstance().getDisplayName(session.conversationInfo.userId,
							session.conversationInfo.name));
			this.owner.host.getRootPanel().openPanel(1, b);
			StatLoggers.getLoginLog().log(new StatEvent(21582).addString("game_id", this.owner.gameInfo.gameId).addInt("target_id", session.conversationInfo.userId));
		} else if ((item instanceof GroupChat)) {
			GroupChat chat = (GroupChat) item;
			Bundle b = new Bundle();
			b.putLong("EXT_CHATROOM_ID", chat.getGroupId());
			this.owner.host.getRootPanel().openPanel(2, b);
			// Here the game id comes from the group chat itself, whereas the session branch takes
			// it from the owner's gameInfo.
			StatLoggers.getLoginLog().log(new StatEvent(21580).addString("game_id", chat.gameId).addLong("group_id", chat.getGroupId()));
		}
	}
}
