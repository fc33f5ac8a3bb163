/*
 * Touch listener that LazyScrollView attaches to itself. On each finger lift it schedules message
 * 1 on the view's LoadMoreHandler.
 */
package fentario.mchatcore.ui.waterfall;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final LazyScrollView	scrollView;

    ScrollTouchListener(LazyScrollView scrollview) {
	scrollView = scrollview;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

	switch (event.getAction()) {
	case MotionEvent.ACTION_UP:
	    if (scrollView.contentView != null && scrollView.scrollListener != null) {
		// The 200 ms delay lets a fling settle a little before the position is read.
		scrollView.scrollHandler.sendMessageDelayed(scrollView.scrollHandler.obtainMessage(1), 200L);
	    }
	    break;
	default:
	    break;
	}

	// Returning false leaves the event unconsumed, so the ScrollView's own scrolling still runs.
	return false;
    }

}
