package fentario.pk.logic.struct;

import com.handmark.pulltorefresh.library.w;

final class ScrollToBottomListener implements w {
    final PkChatPage chat;

    ScrollToBottomListener(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void a(int firstVisible, int itemCount) {
        // The scroll is queued on the list view, and only when firstVisible is below itemCount.
        if (firstVisible < itemCount) {
            this.chat.listView.post(new ScrollToBottomTask(this));
        }
    }
}
