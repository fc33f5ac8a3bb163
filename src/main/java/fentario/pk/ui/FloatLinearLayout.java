/*
 * FrameLayout that lets an optional KeyEventListener see each key event before normal dispatch; a
 * true return consumes the event, while false or a null listener falls back to FrameLayout
 * behaviour.
 */
package fentario.pk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class FloatLinearLayout extends FrameLayout {
    /**
     * Public and mutable; setting it to null at any time turns the interception off.
     */
    public KeyEventListener keyListener;

    public FloatLinearLayout(Context context) {
        super(context);
    }

    public FloatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null) {
            if (keyListener.handleKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
