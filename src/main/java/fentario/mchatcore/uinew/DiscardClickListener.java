/*
 * Handles a dialog button by deleting the pending broadcast message's file and clearing
 * activity.message, which must be non-null when clicked.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class DiscardClickListener implements DialogInterface.OnClickListener {
	final ChatBroadcastActivity activity;

	DiscardClickListener(ChatBroadcastActivity chatGroupActivity) {
		activity = chatGroupActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		activity.message.deleteFile();
		activity.message = null;
	}
}
