/*
 * Upload completion handler for one broadcast video. It stores the message on the activity so it
 * can be resent or discarded, then sends it if the activity is attached.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.message.VideoFileMessage;

final class SendCallback implements UploadCallback {
	final BroadcastSender activity;
	final VideoFileMessage message;

	SendCallback(BroadcastSender sender1, VideoFileMessage message2) {
		activity = sender1;
		message = message2;
	}

	@Override
	public final void onUploadSuccess() {
		// Stored before the attach check, so a detached activity still keeps the message for a
		// later resend.
		activity.activity.message = message;
		if (activity.activity.isAttached()) {
			activity.activity.sendMessage(message);
		}
	}
}
