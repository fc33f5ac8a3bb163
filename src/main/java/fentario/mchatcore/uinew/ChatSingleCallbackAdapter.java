/*
 * Implements ChatOperations for ChatSingleActivity by turning each operation into a call on the
 * chat session, the record popups or the input view. Outgoing content follows one pattern: the
 * session builds a message and the chat adapter appends it. For voice, text and image sends, stat
 * event 21615 is also logged with the peer's monetId. Most operations do nothing without a
 * chatSession, but getTitle and setAvatar need one to exist.
 */
package fentario.mchatcore.uinew;

import android.location.Location;
import android.util.Log;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatOperations;
import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;

final class ChatSingleCallbackAdapter implements ChatOperations {
	
	final ChatSingleActivity	activity;
	
	ChatSingleCallbackAdapter(ChatSingleActivity activity){
		this.activity			= activity;
	}

	public final void reset() {
		// A reset here starts both recording popups, the wave popup first and then the tip popup.
		activity.recordWavePopUp.startRecording();
		activity.recordTipPopUp.startRecording();
	}

	public final void updateStatus(long msgId, int length) {
		// the length passed on is capped at 60000
		int len     = length < 60*1000 ? length : 60*1000;
		// A zero msgId or zero length sends nothing. For example, a length of 75000 sends len
		// 60000, while the stat event still records 75000.
		if(activity.chatSession != null && msgId != 0 && length != 0){
			activity.chatAdapter.addMessage(activity.chatSession.sendEmoji(len, msgId));
						
			StatLoggers.getLoginLog().log(new StatEvent(21615)
			.addInt("target_id", activity.monetId)
			.addString("ctype", "a")
			.addString("type", "v")
			.addInt("length", length));
		}
	}

	public final void sendLocation(final Location location, final String text) {
		if(activity.chatSession != null){
			// Longitude is passed first and latitude second, both turned into decimal strings by
			// String.valueOf.
			activity.chatAdapter.addMessage(activity.chatSession.sendFileMessage(String.valueOf(location.getLongitude()),
					            							 String.valueOf(location.getLatitude()),
					            							 text)); 
		
		}
	}

	public final void sendText(final String text) {
		if(activity.chatSession != null && !StringUtil.isEmpty(text)){
			// Empty text never reaches the session; the message is built in the normal text color.
			activity.chatAdapter.addMessage(activity.chatSession.sendLinkMessage(text, AppConfig.getTextNormalColor()));
			
			StatLoggers.getLoginLog().log(new StatEvent(21615)
			.addInt("target_id", activity.monetId)
			.addString("ctype", "a")
			.addString("type", "t"));
		}
	}

	public final void sendFile(String remoteUrl, String localFile, long fileSize, VideoSource src) {
		if(activity.chatSession != null){
			// Passes the current account id together with both paths, the file size and the
			// source.
			activity.chatAdapter.addMessage(activity.chatSession.sendShareMessage(AppConfig.getAccountId(), remoteUrl, localFile, fileSize, src));
		}
	}

	public final void onMessageReceived(final VideoInfo info) {
		if(activity.chatSession != null){
			// Copies all six VideoInfo fields into one card message, so info must be non-null.
			activity.chatAdapter.addMessage(activity.chatSession.sendCardMessage(
				info.getUrl(),
				info.getDuration(),
				info.getThumbnail(),
				info.getTitle(),
				info.getVideoId(),
				info.getDescription()));
		}
	}

	public final void setActive(boolean active) {
		// The wave popup is reset; the tip popup's hint follows the active flag.
		activity.recordWavePopUp.reset();
		activity.recordTipPopUp.updateActionHint(active);
	}

	public final String getTitle() {
		// Returns the session's draft text, so chatSession must be non-null here.
		return activity.chatSession.getDraft();
	}

	public final void setTitle(String title) {
		if(activity.chatSession != null){
			// The title string is sent as an image message and logged with type i.
			activity.chatAdapter.addMessage(activity.chatSession.sendImageMessage(title));
			
			StatLoggers.getLoginLog().log(new StatEvent(21615)
			.addInt("target_id", activity.monetId)
			.addString("ctype", "a")
			.addString("type", "i"));
		}
	}

	public final void setPinned(boolean pinned) {
		// Both popups stop with the same flag.
		activity.recordWavePopUp.stopRecording(pinned);
		activity.recordTipPopUp.stopRecording(pinned);
	}

	public final void clearHistory() {
		
	}

	public final void setAvatar(String url) {
		// Stores url as the session draft, the value getTitle later returns; a session must exist.
		activity.chatSession.setDraft(url);
	}

	public final void setNotify(boolean notify) {
		if (activity.chatSession != null)
			activity.chatSession.setTyping(notify);
	}

	public final byte getType() {
		// Returns 0 when no session is bound.
		return activity.chatSession == null ? 0 : activity.chatSession.getType();
	}

	public final void setBlocked(boolean blocked) {
		if (activity.chatSession != null)
			activity.chatSession.setNotifyEnabled(blocked);
	}

	public final void markRead() {
		// Marking as read unblocks the user through the activity.
		activity.unblockUser();
	}

	public final void setSyncing(boolean syncing) {
		Log.d(ChatSingleActivity.TAG, "public void setVoiceButtonEnable(boolean isEnable) { isEnable = " + syncing);
		if(activity.inputView != null){
			activity.inputView.setVoiceButtonEnable(syncing);
		}
	}

	public final boolean isLoaded() {
		// Always reports loaded, unlike the chat room adapter, which reports false.
		return true;
	}

	public final void refresh() {
		activity.refreshActionBar();
		// The action bar always refreshes, but the header and options menu update only when both
		// addFriendView and chatSession exist.
		if (activity.addFriendView != null && activity.chatSession != null) {
			activity.updateHeaderVisibility();
			activity.supportInvalidateOptionsMenu();
		}
	}

	public final void release() {
		
	}
}
