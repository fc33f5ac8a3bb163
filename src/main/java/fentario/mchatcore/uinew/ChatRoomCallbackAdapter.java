/*
 * Implements ChatOperations for ChatRoomActivity, and most of the operations do nothing. Only
 * sending text, clearing history and the syncing flag touch the activity. The getters return fixed
 * values: an empty title, type 0 and not loaded.
 */
package fentario.mchatcore.uinew;

import android.location.Location;
import android.view.View;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.util.StringUtil;

final class ChatRoomCallbackAdapter implements ChatOperations {
	
	final ChatRoomActivity	activity;
	
	ChatRoomCallbackAdapter(ChatRoomActivity activity){
		this.activity			= activity;
	}

	public final void reset() { }

	public final void updateStatus(long msgId, int length) {
	}

	public final void sendText(final String text) {
		// Nothing is sent when no room is bound or the text is empty. Otherwise the room builds a
		// message in the normal text color and the adapter appends it.
		if(activity.room != null && !StringUtil.isEmpty(text)){
			activity.adapter.addMessage(activity.room.createMessage(text, AppConfig.getTextNormalColor()));
		}
	}

	public final void sendLocation(final Location location, final String text) {

	}

	public final void sendFile(String remoteUrl, String localFile, long fileSize, VideoSource src) { }

	public final void onMessageReceived(final VideoInfo info) { }

	public final void setActive(boolean active) { }

	public final String getTitle() { return ""; }

	public final void setTitle(String title) { }

	public final void setPinned(boolean pinned) { }

	public final void clearHistory() {
		// Clearing history here only hides one view of the activity; no messages are removed.
		activity.findViewById(ViewIds.dj_chat_coach_djcenter).setVisibility(View.GONE);
	}

	public final void setAvatar(String url) { }

	public final void setNotify(boolean notify) { }

	public final byte getType() { return 0; }

	public final void setBlocked(boolean blocked) { }

	public final void markRead() { }

	public final void setSyncing(boolean syncing) {
		// The syncing flag becomes the voice button's enabled state as it is, and inputView must
		// already exist at this point.
		activity.inputView.setVoiceButtonEnable(syncing);
	}

	public final boolean isLoaded() { return false; }

	public final void refresh() { }

	public final void release() { }
}
