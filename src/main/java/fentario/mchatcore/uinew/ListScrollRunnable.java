package fentario.mchatcore.uinew;

/** Posted after the message list update; calls scrollToEnd on the refresh view. */
final class ListScrollRunnable implements Runnable {
    final MessageListUpdater task;

    ListScrollRunnable(MessageListUpdater task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // refreshListView is read through the updater's activity when this runs, not when it was
        // posted.
        task.activity.refreshListView.scrollToEnd();
    }
}
