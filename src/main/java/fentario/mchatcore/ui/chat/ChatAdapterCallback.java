/*
 * Acts as the ChatScreen that ChatListAdapter passes to its message views, reading and changing
 * the adapter's package-visible messages, host, mediaCache and itemCache directly. getMessage
 * finds the first local message after a given id that passes fixed source and priority checks.
 * onMessageAction removes one message after stopping its playback and settling its file transfer.
 * The other methods forward to the host or the adapter's caches, while showStatus and setChatTitle
 * do nothing.
 */
package fentario.mchatcore.ui.chat;

import android.widget.ListView;

import java.util.HashMap;

import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.FileTransferQueue;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.ptt.AudioPlayer;

final class ChatAdapterCallback implements ChatScreen {
	final ChatListAdapter adapter;
	
	ChatAdapterCallback(ChatListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final VoiceMessage getMessage(int currentCreatedAt) {
		// Scans in list order and returns the first row that is local, has source 4, has a
		// priority other than 1 and has a getMessageId() above the argument. For example, with
		// argument 5 and matching rows of ids 3, 7 and 9, it returns the row with id 7. A match
		// that is not a VoiceMessage makes the cast throw, and no match gives null.
		for(int i=0; i< adapter.messages.size(); i++) {
			ChatMessage message = (ChatMessage)adapter.messages.get(i);	
			
			if(message.isLocal() && message.getSource() == 4 && message.getPriority()!=1  && message.getMessageId() > currentCreatedAt) 
				return (VoiceMessage)message;
		}
		return null;
	}
	       
	@Override
	public final void showStatus(String message) {
	}

	@Override
	public final void onMessageAction(ChatMessage message) {
		// Playback is stopped only when the player reports this message's id as the one playing.
		if(AudioPlayer.getInstance().isPlayingType(message.getMessageId()))
			AudioPlayer.getInstance().stopPlayback();
		
		PendingMessages.removeByProtocolId(message.getCreatedAt());
		
		// Special handling for video messages
		if (message instanceof VideoFileMessage) {
			VideoFileMessage videoMessage = (VideoFileMessage)message;
			if (videoMessage.isLocal()) {
				if (!videoMessage.isReady() && videoMessage.finished) {
					FileTransferQueue.getInstance().removeTransfer(videoMessage);					
				}
			} else {
				if (videoMessage.isReady()) {
					if (!videoMessage.isInterrupted() && !videoMessage.isCancelled() && !videoMessage.isFailed()) {
						FileTransferQueue.getInstance().cancelUpload(videoMessage);
					}
				} else {
					if (videoMessage.finished) {
						FileTransferQueue.getInstance().removeTransfer(videoMessage);
					}
					
					FileTransferQueue.getInstance().cancelUpload(videoMessage);
				}
			}
		}

		// The message is marked read before the first equal row is removed and the list is
		// redrawn.
		ChatManager.getInstance().handleMessageRead(message);
		adapter.messages.remove(message);
		adapter.setMessages(adapter.messages);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void sendData(byte[] data) {
		adapter.host.showPhoto(data);
	}

	@Override
	public final ReferenceCache getChatContext() {
		return adapter.mediaCache;
	}

	@Override
	public final void setChatTitle(String title) {
	}

	@Override
	public final HashMap getTextSizeMap() {
		return adapter.itemCache;
	}

	@Override
	public final ListView getListView() {
		return adapter.host.getListView();
	}

	@Override
	public final void refresh() {
		adapter.notifyDataSetChanged();
	}
}
