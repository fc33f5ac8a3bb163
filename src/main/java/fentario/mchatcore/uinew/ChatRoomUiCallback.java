/*
 * Routes chat list UI events to ChatRoomActivity. The start of loading clears the room, the end of
 * loading refreshes the action bar, errors go into the input field and toasts become room
 * messages.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ui.chat.ChatListCallback;
import fentario.mchatcore.util.StringUtil;

final class ChatRoomUiCallback implements ChatListCallback{

	final ChatRoomActivity	activity;
	
	ChatRoomUiCallback(ChatRoomActivity activity){
		this.activity				= activity;
	}

	public final void showLoading() {
		activity.clearRoom();
	}

	public final void showError(final String error) {
		// The error text is inserted into the input box, and this is skipped when there is no
		// input view.
		if(activity.inputView != null){
			activity.inputView.insertText(error);
		}
	}

	public final void hideLoading() {
		activity.refreshActionBar();
	}

	public final void showToast(final String msg) {
		if(activity.room != null && !StringUtil.isEmpty(msg)){
			activity.adapter.addMessage(activity.room.createMessage(msg, AppConfig.getTextNormalColor()));
		}
	}

	public final ListView getListView() {
		return activity.listView;
	}
	
}
