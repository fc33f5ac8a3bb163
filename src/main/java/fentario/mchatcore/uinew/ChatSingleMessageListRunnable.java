/*
 * Prepends a page of older messages to the chat list, then posts a follow-up step that ends the
 * pull-to-refresh.
 */
package fentario.mchatcore.uinew;

import java.util.List;

final class ChatSingleMessageListRunnable implements Runnable {

	final ChatSingleActivity	activity;
    final List                  messages;

    ChatSingleMessageListRunnable(ChatSingleActivity activity, List messages) {
        this.activity	        = activity;
        this.messages           = messages;
    }

	public void run() {
        if (messages != null && messages.size() > 0) {
            activity.chatAdapter.prependMessages(messages);
            // Keeps the old first row in place: after 20 messages are prepended, that row is at
            // index 20 and is selected.
            activity.listView.setSelection(messages.size());
        }
        // This runs even for an empty or null page, so the refresh indicator always stops.
        activity.pullRefreshList.post(new ChatSingleMessageListFinishRunnable(this));
	}
}
