/*
 * Ends the pull-to-refresh state of the chat page's list, reaching the page through the history
 * loader that posted this task.
 */
package fentario.pk.logic.struct;

final class RefreshCompleteRunnable implements Runnable {
    final HistoryLoadRunnable loader;

    RefreshCompleteRunnable(HistoryLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        loader.refreshListener.dialog.refreshList.onRefreshComplete();
    }
}
