/*
 * Dialog button handler that sends the activity's stored message again, but only while the
 * activity is attached.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class ResendClickListener implements DialogInterface.OnClickListener {
	final ChatBroadcastActivity activity;

	ResendClickListener(ChatBroadcastActivity chatGroupActivity) {
		activity = chatGroupActivity;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		if (activity.isAttached()) {
			activity.sendMessage(activity.message);
		}
	}
}
