/*
 * Forwards both network result callbacks to ChatSingleActivity as a CallbackTask with code 8196.
 * The int-result form posts null and the object form posts the result.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class ChatSingleNetListener implements ResponseCallback {
	
	final ChatSingleActivity		activity;
	
	ChatSingleNetListener(ChatSingleActivity activity){
		this.activity		= activity;
	}
	
	public final void onResult(int cmd, int flag, int result,
			TimedRequest request) {
		new CallbackTask(activity, 8196).post(null);
	}

	public final void onResult(int cmd, int flag, Object result,
			TimedRequest request) {
		new CallbackTask(activity, 8196).post(result);
	}
	
}
