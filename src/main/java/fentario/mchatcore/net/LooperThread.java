/*
 * Starts a single low-priority daemon thread that prepares a Looper, creates ConnectionHandler on
 * it and loops, so handler messages run there. destroy and interrupt quit Looper.myLooper(), which
 * is this thread's looper only when they are called from this thread.
 */
package fentario.mchatcore.net;

import android.os.Looper;

final class LooperThread extends Thread {

	private static LooperThread instance = null;

	private LooperThread() {
	}

	public static void ensureStarted() {
		if (instance == null) {
			instance = new LooperThread();
			instance.setPriority(Thread.MIN_PRIORITY);
			instance.setDaemon(true);
			instance.start();
		}
	}

	public final void destroy() {
		Looper.myLooper().quit();
	}

	@Override
	public final void interrupt() {
		Looper.myLooper().quit();
		super.interrupt();
	}

	@Override
	public final void run() {
		Looper.prepare();
		// init must follow prepare, because the Handler binds to the Looper of the thread that
		// creates it.
		ConnectionHandler.init();
		Looper.loop();
	}
}
