/*
 * Runnable posted to the list view by ChatRoomScrollListener when the size check passes; it calls
 * the room's scrollHistory on the UI thread.
 */
package fentario.mchatcore.uinew;

/** Callback that performs the history scrolling. */
final class ChatRoomScrollRunnable implements Runnable {
    final ChatRoomScrollListener listener;

    ChatRoomScrollRunnable(ChatRoomScrollListener chatRoomScrollListener) {
        this.listener = chatRoomScrollListener;
    }

    @Override
    public final void run() {
        this.listener.activity.scrollHistory();
    }
}
