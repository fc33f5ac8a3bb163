/*
 * Holds the arguments of a video broadcast until the user confirms the dialog that lists excluded
 * contacts. Confirming uploads to the capable recipients. The sender field is named activity, and
 * message holds the video source.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import java.util.ArrayList;

import fentario.mchatcore.message.VideoSource;

final class ResendDialogListener implements DialogInterface.OnClickListener {
	final BroadcastSender activity;
	final ArrayList recipients;
	final String filePath;
	final String caption;
	final long duration;
	final VideoSource message;

	ResendDialogListener(BroadcastSender sender1, ArrayList rec, String filePath, String caption, long b,
			VideoSource message) {
		activity = sender1;
		recipients = rec;
		this.filePath = filePath;
		this.caption = caption;
		duration = b;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// An empty list means no selected contact can take video, so confirming sends nothing.
		if (recipients.size() > 0) {
			activity.sendVideoMessage(recipients, filePath, caption, duration, message);
		}
	}
}
