/*
 * Forwards results the same way as ChatSingleNetListener but with code 8200, so the activity can
 * tell the two requests apart. Int results post null and object results post the result.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class ChatSingleSecondNetListener implements ResponseCallback {
	
	final ChatSingleActivity		activity;
	
	ChatSingleSecondNetListener(ChatSingleActivity activity){
		this.activity		= activity;
	}

	public final void onResult(int cmd, int flag, int result,
			TimedRequest request) {
		new CallbackTask(activity, 8200).post(null);
	}

	public final void onResult(int cmd, int flag, Object result,
			TimedRequest request) {
		new CallbackTask(activity, 8200).post(result);
	}
}
