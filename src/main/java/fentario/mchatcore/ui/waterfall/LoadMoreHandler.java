/*
 * Handles the delayed message that ScrollTouchListener posts and sorts the current scroll position
 * into three cases: near the bottom, at the top, or in between.
 */
package fentario.mchatcore.ui.waterfall;

import android.os.Handler;
import android.os.Message;

final class LoadMoreHandler extends Handler {
    final LazyScrollView scrollView;

    LoadMoreHandler(LazyScrollView scrollview) {
	scrollView = scrollview;
    }

    @Override
    public final void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
	// Bottom case: content height 1000, scrollY 700 and view height 280 give 980 <= 980, so a
	// position within 20 px of the end counts as the bottom.
	case 1:
	    // the listener interface declares no callbacks, so each branch only checks for a listener
	    if (scrollView.contentView.getMeasuredHeight() - 20 <= scrollView.getScrollY() + scrollView.getHeight()) {
		if (scrollView.scrollListener != null) {
		}
	    }
	    else if (scrollView.getScrollY() == 0) {
		if (scrollView.scrollListener != null) {
		}
	    }
	    else if (scrollView.scrollListener != null) {
	    }
	}
    }
}
