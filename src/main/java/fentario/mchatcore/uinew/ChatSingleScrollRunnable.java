/*
 * The deferred step posted by ChatSingleScrollListener; it calls the activity's refreshAndScroll
 * when it runs on the list's queue.
 */
package fentario.mchatcore.uinew;

final class ChatSingleScrollRunnable implements Runnable {

    final ChatSingleScrollListener outer;

    ChatSingleScrollRunnable(ChatSingleScrollListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.refreshAndScroll();
    }
}
