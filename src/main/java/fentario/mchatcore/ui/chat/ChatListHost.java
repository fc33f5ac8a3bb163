/*
 * Screen-side callbacks used by ChatListAdapter and its helpers: the ListView, photo bytes from
 * sendData, clearMessages after each append, and confirmRemove for event type 14.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ListView;

import fentario.mchatcore.message.ChatMessage;

public interface ChatListHost {
	public ListView getListView();
	public void showPhoto(byte[] bytes);
	public void clearMessages();
	public boolean confirmRemove(ChatMessage message);
}
