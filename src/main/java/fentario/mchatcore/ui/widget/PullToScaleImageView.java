/*
 * A ZoomImageView whose pull-down and pull-up checks always answer false, so any base-class logic
 * that depends on them sees neither direction as available.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PullToScaleImageView extends ZoomImageView {

    public PullToScaleImageView(Context context) {
	super(context);
    }

    public PullToScaleImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    @Override
    protected final boolean canPullDown() {
	return false;
    }

    @Override
    protected final boolean canPullUp() {
	return false;
    }
}
