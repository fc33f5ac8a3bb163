/*
 * Runs on the refresh list's message queue after a history load: it prepends any loaded messages,
 * then posts a separate task that ends the pull-to-refresh.
 */
package fentario.pk.logic.struct;

import java.util.List;

final class HistoryLoadRunnable implements Runnable {
    final HistoryRefreshListener refreshListener;
    final List loadedMessages;

    HistoryLoadRunnable(HistoryRefreshListener refreshListener, List loadedMessages) {
        this.refreshListener = refreshListener;
        this.loadedMessages = loadedMessages;
    }

    @Override
    public final void run() {
        if (loadedMessages != null && loadedMessages.size() > 0) {
            refreshListener.dialog.adapter.prependMessages(loadedMessages);
            // Selecting index size keeps the old first message in view: after 20 messages are
            // prepended, that message sits at position 20.
            refreshListener.dialog.listView.setSelection(loadedMessages.size());
        }
        // Posted even when nothing loaded, so the refresh indicator stops in every case.
        refreshListener.dialog.refreshList.post(new RefreshCompleteRunnable(this));
    }
}
