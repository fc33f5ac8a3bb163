/*
 * Keeps nested horizontal pagers and one chosen child working inside this ViewPager. canScroll
 * reports true for any other ViewPager beneath the touch, so this pager does not take a drag that
 * the inner pager can use. When setChildId holds a positive id, onInterceptTouchEvent returns
 * false for touches inside that child's hit rectangle, so the child receives them.
 */
package fentario.mchatcore.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    private int childId;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // For this pager itself or for views that are not pagers, the normal scroll check runs.
        return ((((v == this) || (!(v instanceof ViewPager)))) ? super.canScroll(v, checkV, dx, x, y) : 
                true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An id of 0 or less turns the exemption off; 0 is the default until setChildId is called.
        if(this.childId > 0) {
            View child = findViewById(this.childId);
            if(child != null) {
                Rect rect = new Rect();
                child.getHitRect(rect);
                // getHitRect gives bounds in the child's parent's coordinates, which match the
                // event's x and y when the child sits directly in this pager.
                if(rect.contains(((int)event.getX()), ((int)event.getY()))) {
                    return false;
                }
                
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setChildId(int id) {
        this.childId = id;
    }
}
