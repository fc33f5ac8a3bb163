/*
 * Acts as the chat list host for ChatSingleActivity. Clearing refreshes and scrolls, photo bytes
 * open SinglePictureViewActivity, and removal is confirmed by comparing user ids.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.widget.ListView;

import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.ui.chat.ChatListHost;

final class ChatSingleUiCallback implements ChatListHost {
	
	final ChatSingleActivity	activity;
	
	ChatSingleUiCallback(ChatSingleActivity activity){
		this.activity			= activity;
	}

	public final void clearMessages() {
		activity.refreshAndScroll();
	}

	public final void showPhoto(final byte[] data) {
		Intent i			= new Intent(activity, SinglePictureViewActivity.class);
		i.putExtra("EXT_PHOTO_DATA", data);
		activity.startActivity(i);
	}
	
	public final boolean confirmRemove(ChatMessage item) {
		// Only items of type 256 can be confirmed, and only when the session, cast to
		// ConversationSession, has a conversation user id equal to the item's monetId.
		if(activity.chatSession != null && item.getType() == 256){
			return ((ConversationSession)activity.chatSession).conversationInfo.userId == item.getMonetId();
		}
		return false;
	}

	public final ListView getListView() {
		return activity.listView;
	}
	
}
