package fentario.mchatcore.uinew;

/**
 * Calls onRefreshComplete on the pull-refresh list after the prepend step has run.
 */
final class ChatSingleMessageListFinishRunnable implements Runnable {
    final ChatSingleMessageListRunnable     task;

    ChatSingleMessageListFinishRunnable(ChatSingleMessageListRunnable task) {
        this.task           = task;
    }

    @Override
    public void run() {
        this.task.activity.pullRefreshList.onRefreshComplete();
    }
}
