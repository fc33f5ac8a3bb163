/*
 * A RelativeLayout that holds an optional layout listener, which can be read back, and checks for
 * it after each layout pass.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DejaRelativeLayout extends RelativeLayout {

    private MarkerInterface	layoutListener;

    public DejaRelativeLayout(Context context) {
	super(context);
    }

    public DejaRelativeLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public DejaRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	// The children are positioned by the superclass first, so anything run after this call sees
	// the finished layout.
	super.onLayout(changed, l, t, r, b);
	if (layoutListener != null) {
	}
    }

    public MarkerInterface getOnLayoutListener() {
	return layoutListener;
    }

    public void setOnLayoutListener(MarkerInterface listener) {
	layoutListener = listener;
    }

}
