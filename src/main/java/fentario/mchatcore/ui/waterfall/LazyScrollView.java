/*
 * A ScrollView that, once getView has run, watches touches on its first child and 200 ms after
 * each finger lift posts a check of the scroll position to LoadMoreHandler. The touch listener
 * only posts that check when both a child and an OnScrollListener are set. The handler reads
 * contentView, scrollListener and the scroll offsets straight from this view.
 */
package fentario.mchatcore.ui.waterfall;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {
    Handler		scrollHandler;
    View		contentView;
    OnScrollListener	scrollListener;

    View.OnTouchListener touchListener = new ScrollTouchListener(this);

    public LazyScrollView(Context context) {
	super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    /**
     * Must be called after the child has been added. If there is no child at that point, the touch
     * listener is never attached and scrollHandler stays null.
     */
    public void getView() {

	contentView = getChildAt(0);
	if (contentView != null) {
	    setOnTouchListener(touchListener);
	    scrollHandler = new LoadMoreHandler(this);
	}
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener listener) {
	this.scrollListener = listener;
    }
}
