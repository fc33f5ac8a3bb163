/*
 * Closes all input panels on any touch and returns false, so the view still handles the event
 * itself.
 */
package fentario.mchatcore.uinew;

import android.view.MotionEvent;
import android.view.View;

final class ChatSingleTouchListener implements View.OnTouchListener {
	
	final ChatSingleActivity		activity;
	
	ChatSingleTouchListener(ChatSingleActivity activity){
		this.activity		= activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if(activity.inputView != null){
			activity.inputView.closeAllPanels();
		}
		return false;
	}
	
}
