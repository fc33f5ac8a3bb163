/*
 * Pauses swipe handling while the user drags the list to scroll. Because setPaused negates its
 * argument, paused is true exactly in the touch-scroll state.
 */
package fentario.mchatcore.ui.widget;

import android.widget.AbsListView;

final class SwipeScrollListener implements AbsListView.OnScrollListener {
	final SwipeDismissTouchListener host;

	SwipeScrollListener(SwipeDismissTouchListener theHost) {
		host = theHost;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		host.setPaused(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
