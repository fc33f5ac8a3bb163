/*
 * A timer task that puts the typing state back to TYPE_DEFAULT, then posts code 8192 to the
 * activity.
 */
package fentario.mchatcore.uinew;

import java.util.TimerTask;

import fentario.mchatcore.image.CallbackTask;

final class ChatSingleTypingTimerTask extends TimerTask {

	final ChatSingleActivity	activity;
	
	ChatSingleTypingTimerTask(ChatSingleActivity activity){
		this.activity		= activity;
	}
	
	public final void run() {
		// The state is set on the timer thread before the callback is posted.
		activity.typingState            = ChatSingleInputType.TYPE_DEFAULT;
		new CallbackTask(activity, 8192).post(null);
	}
	
}
