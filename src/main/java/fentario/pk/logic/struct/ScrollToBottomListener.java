/*
 * When the list's size changes with firstVisible below itemCount, posts a ScrollToBottomTask so
 * the scroll runs later on the list view's thread.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ui.widget.PullToRefreshListView.OnSizeChangedCallback;

final class ScrollToBottomListener implements OnSizeChangedCallback {
    final PkChatPage chat;

    ScrollToBottomListener(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final void onSizeChanged(int firstVisible, int itemCount) {
        if (firstVisible < itemCount) {
            this.chat.listView.post(new ScrollToBottomTask(this));
        }
    }
}
