/*
 * Runs work posted to a looper thread and picks the action by message code: 1000 executes an image
 * task, 1001 refreshes the current activity, 1002 resets a callback, and 1003 hands a result to an
 * image task. Image tasks are reset in a finally block whether or not their work throws. Every
 * Exception is caught, so a failing message does not propagate out of handleMessage.
 */
package fentario.mchatcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.uinew.BaseActivity;

public final class MessageHandler extends Handler {
	private String tag = "";

	public MessageHandler(Looper looper, String tag) {
		super(looper);
		this.tag = tag;
	}

	/**
	 * Binds to the calling thread's looper, as the Android Handler default constructor does.
	 */
	public MessageHandler(String tag) {
		this.tag = tag;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof ImageTask) {
					ImageTask imgTask = (ImageTask) msg.obj;
					try {
						imgTask.execute();
					} catch (Exception e) {
						AppConfig.isTestMode();
					} finally {
						imgTask.reset();
					}
				}
				break;
			case 1001:
				BaseActivity.refreshCurrent();
				break;
			case 1002:
				fentario.mchatcore.Callback callback = (fentario.mchatcore.Callback) msg.obj;
				callback.reset();
				break;
			case 1003:
				if (msg.obj != null && msg.obj instanceof Object[]) {
					// The array carries the task at index 0 and its result at index 1.
					ImageTask task = (ImageTask) ((Object[]) msg.obj)[0];
					try {
						task.onResult(((Object[]) msg.obj)[1]);
					} catch (Exception e) {
						AppConfig.isTestMode();
					} finally {
						task.reset();
					}
				}
				break;
			default:
				super.handleMessage(msg);
			}
		} catch (Exception e) {
			e.getMessage();
			AppConfig.isTestMode();
		}
	}
}
