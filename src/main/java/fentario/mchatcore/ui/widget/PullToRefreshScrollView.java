package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

/**
 * The library's scroll view with the listeners the profile cover needs: how far the view is pulled
 * (the header scroll, 0 or below while pulled down), where its content is scrolled to, and when the
 * pull is reset.
 */
public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView {

    public interface OnPullListener {
        void onPull(int scrollY);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnResetLayoutListener {
        void onResetLayout();
    }

    private OnPullListener pullListener;
    private OnResetLayoutListener resetLayoutListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public final void setOnScrollListener(final OnScrollListener listener) {
        getRefreshableView().getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                listener.onScroll(getRefreshableView().getScrollY());
            }
        });
    }

    public final void setOnResetLayoutListener(OnResetLayoutListener listener) {
        resetLayoutListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pullListener != null) {
            pullListener.onPull(t);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (resetLayoutListener != null) {
            resetLayoutListener.onResetLayout();
        }
    }
}
