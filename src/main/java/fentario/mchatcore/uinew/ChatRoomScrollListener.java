package fentario.mchatcore.uinew;

/** Posts the room's history scroll when the first value is below the second. */
final class ChatRoomScrollListener implements fentario.mchatcore.ui.widget.PullToRefreshListView.OnSizeChangedCallback {
    final ChatRoomActivity activity;

    ChatRoomScrollListener(ChatRoomActivity chatRoomActivity1) {
        this.activity = chatRoomActivity1;
    }

    @Override
    public final void onSizeChanged(int newFirst, int newLast) {
        // Equal or decreasing values post nothing; the history scroll runs later from the list's
        // queue.
        if (newFirst < newLast) {
            this.activity.listView.post(new ChatRoomScrollRunnable(this));
        }
    }
}
