/*
 * A TextView whose clickable links stay tappable while the view reports no focusable content to
 * its parent.
 */
package fentario.mchatcore.uinew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MoLinkTextView extends TextView {
    /**
     * Reset before each touch is passed to super, so it only reflects the current event.
     */
    boolean linkClicked = false;

    public MoLinkTextView(Context context) {
        this(context, null);
    }

    public MoLinkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The movement method is reapplied on every touch; the return value is whatever
        // linkClicked holds after super runs, so the touch counts as consumed only if that
        // handling sets the flag.
        setMovementMethod(ClickOnlyLinkMovementMethod.getInstance());
        this.linkClicked = false;
        super.onTouchEvent(event);
        return this.linkClicked;
    }
}
