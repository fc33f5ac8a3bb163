package fentario.mchatcore.dispatch;

import android.os.Looper;

final class LoadThread implements Runnable {
    final ChatManager manager;

    LoadThread(ChatManager manager) {
        this.manager = manager;
    }

    /**
     * Prepares a Looper on this thread, builds the RoomMessageHandler on it, then blocks in the loop
     * until the loop is quit.
     */
    @Override
    public final void run() {
        Looper.prepare();
        this.manager.uiHandler = new RoomMessageHandler(this.manager, (byte) 0);
        Looper.loop();
    }
}
