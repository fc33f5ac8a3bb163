/*
 * Runnable that sets the group list's transcript mode to 0, the disabled mode, so new rows stop
 * forcing a scroll.
 */
package fentario.mchatcore.uinew;

/** Turns off the list's transcript mode. */
final class GroupTranscriptModeRunnable implements Runnable {
    final ChatGroupActivity activity;

    GroupTranscriptModeRunnable(ChatGroupActivity listScroller) {
        this.activity = listScroller;
    }

    @Override
    public final void run() {
        activity.listView.setTranscriptMode(0);
    }
}
