/*
 * Handles loudspeaker state changes. Any existing transparent dialog is dismissed, and when the
 * loudspeaker is off, the input panels close and a new transparent dialog is shown.
 */
package fentario.mchatcore.uinew;

import android.util.Log;

import fentario.mchatcore.ptt.StateListener;
import fentario.mchatcore.ui.dialog.TransparentDialog;

final class ChatSingleSpeakerListener implements StateListener{
	
	final ChatSingleActivity	activity;
	
	ChatSingleSpeakerListener(ChatSingleActivity activity){
		this.activity			= activity;
	}

	public final void onStateChanged(boolean isLoudspeaker) {
		Log.d("MediaPlayerManager", "OnSpeakerChange begin = " + System.currentTimeMillis() + "; isLoudspeaker = " + isLoudspeaker);
		if (null != activity.transparentDialog) {
            activity.transparentDialog.dismiss();
            // Clearing the field after the dismiss means at most one such dialog is ever
            // referenced.
            activity.transparentDialog = null;
        }
        if (!isLoudspeaker) {
        	// The panels are closed before the overlay dialog appears on top.
        	activity.inputView.closeAllPanels();
        	activity.transparentDialog = new TransparentDialog(activity);
        	activity.transparentDialog.show();
        }
        Log.d("MediaPlayerManager", "OnSpeakerChange end = " + System.currentTimeMillis() + "; isLoudspeaker = " + isLoudspeaker);
	}

}
