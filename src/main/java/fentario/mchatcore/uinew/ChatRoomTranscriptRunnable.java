/*
 * Runnable that sets the room list's transcript mode to 0, the disabled mode, so new items no
 * longer auto-scroll.
 */
package fentario.mchatcore.uinew;

/** Turns off the list's transcript mode. */
final class ChatRoomTranscriptRunnable implements Runnable {
    final ChatRoomActivity activity;

    ChatRoomTranscriptRunnable(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.listView.setTranscriptMode(0);
    }
}
