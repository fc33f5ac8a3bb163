package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.R;

/**
 * The library's list with the members the app's screens call on it: separate label access for the
 * header and the footer, their text colour, a callback when the list's height changes, and a scroll
 * to the last row.
 */
public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView {

    /** Told the list's new and old height whenever the height changes (e.g. the keyboard opens). */
    public interface OnSizeChangedCallback {
        void onSizeChanged(int height, int oldHeight);
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final ILoadingLayout getHeadLayout() {
        return getLoadingLayoutProxy(true, false);
    }

    public final ILoadingLayout getHeadLoadingLayout() {
        return getLoadingLayoutProxy(true, false);
    }

    public final ILoadingLayout getFootLayout() {
        return getLoadingLayoutProxy(false, true);
    }

    public final ILoadingLayout getFootLoadingLayout() {
        return getLoadingLayoutProxy(false, true);
    }

    /** Colours the labels of the pull header and footer. */
    public final void setTextColor(int color) {
        View[] layouts = {getHeaderLayout(), getFooterLayout()};
        for (View layout : layouts) {
            ((TextView) layout.findViewById(R.id.pull_to_refresh_text)).setTextColor(color);
            ((TextView) layout.findViewById(R.id.pull_to_refresh_sub_text)).setTextColor(color);
        }
    }

    public final void setOnSizeChangedCallback(final OnSizeChangedCallback callback) {
        getRefreshableView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    callback.onSizeChanged(bottom - top, oldBottom - oldTop);
                }
            }
        });
    }

    public final void scrollToEnd() {
        getRefreshableView().setSelection(getRefreshableView().getCount() - 1);
    }
}
