/*
 * Posted by ScrollToBottomListener; reaches the page through the listener's chat field and scrolls
 * it to the bottom.
 */
package fentario.pk.logic.struct;

final class ScrollToBottomTask implements Runnable {
    final ScrollToBottomListener chat;

    ScrollToBottomTask(ScrollToBottomListener listener) {
        this.chat = listener;
    }

    @Override
    public final void run() {
        this.chat.chat.scrollToBottom();
    }
}
