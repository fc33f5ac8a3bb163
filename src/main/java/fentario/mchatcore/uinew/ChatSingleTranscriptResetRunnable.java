/*
 * Turns off transcript mode on the chat list, so the list no longer scrolls to the bottom by
 * itself when data changes.
 */
package fentario.mchatcore.uinew;

import android.widget.AbsListView;

final class ChatSingleTranscriptResetRunnable implements Runnable{

	final ChatSingleActivity		activity;
	
	ChatSingleTranscriptResetRunnable(ChatSingleActivity activity){
		this.activity		= activity;
	}
	
	public void run() {
		activity.listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
	}
	
}
