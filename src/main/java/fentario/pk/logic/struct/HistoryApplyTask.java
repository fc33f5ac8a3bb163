/*
 * Prepends loaded history messages, then posts HistoryRefreshDone to end the pull-to-refresh even
 * when nothing was loaded.
 */
package fentario.pk.logic.struct;

import java.util.List;

final class HistoryApplyTask implements Runnable {
    final HistoryLoader loader;
    final List items;

    HistoryApplyTask(HistoryLoader loader, List items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final void run() {
        if (this.items != null && this.items.size() > 0) {
            this.loader.chat.adapter.prependMessages(this.items);
            // Selecting index size keeps the former first row in place; after 20 prepended items
            // it sits at position 20.
            this.loader.chat.listView.setSelection(this.items.size());
        }
        this.loader.chat.pullRefreshList.post(new HistoryRefreshDone(this));
    }
}
