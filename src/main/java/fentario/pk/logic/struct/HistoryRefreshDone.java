/*
 * Ends the pull-to-refresh state; HistoryApplyTask posts it after applying any loaded history.
 */
package fentario.pk.logic.struct;

final class HistoryRefreshDone implements Runnable {
    final HistoryApplyTask task;

    HistoryRefreshDone(HistoryApplyTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.loader.chat.pullRefreshList.onRefreshComplete();
    }
}
