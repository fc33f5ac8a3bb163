/*
 * Asks a HorizontalListView to lay itself out again when this is run, for example after being
 * posted.
 */
package fentario.mchatcore.ui.story;

final class RequestLayoutRunnable implements Runnable {
    final HorizontalListView listView;

    RequestLayoutRunnable(HorizontalListView horizontallistview) {
        listView = horizontallistview;
    }

    @Override
    public final void run() {
        listView.requestLayout();
    }
}
