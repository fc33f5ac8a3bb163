/*
 * Runnable that inserts a batch of loaded messages into the group adapter and keeps the list
 * position. It then posts ListScrollRunnable to scroll the refresh view.
 */
package fentario.mchatcore.uinew;

import java.util.List;

/** Scroll list to the newest message and refresh view. */
final class MessageListUpdater implements Runnable {
    final ChatGroupActivity activity;
    final List messages;

    MessageListUpdater(ChatGroupActivity activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public final void run() {
        if (messages != null && messages.size() > 0) {
            activity.adapter.prependMessages(messages);
            // The selection index equals the batch size; for example, 20 new messages select
            // position 20.
            activity.listView.setSelection(messages.size());
        }

        // Posted even when messages is null or empty, so the scroll always runs.
        activity.refreshListView.post(new ListScrollRunnable(this));
    }
}
