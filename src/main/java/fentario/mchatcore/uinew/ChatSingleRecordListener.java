/*
 * Keeps the screen on while recording and lets it turn off again when the mode changes back.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ptt.ModeListener;

final class ChatSingleRecordListener implements ModeListener {
	
	final ChatSingleActivity	activity;
	
	ChatSingleRecordListener(ChatSingleActivity activity){
		this.activity			= activity;
	}

	public final void onModeChanged(boolean isRecoding) {
		activity.setKeepScreenOn(isRecoding);
	}
}
