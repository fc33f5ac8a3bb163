/*
 * Lays a row of children out in equal-width slots, left to right from x 0. The row is as wide as
 * the screen minus a 64-dp strip, or wider when the children would otherwise get less than 48 dp
 * each. onMeasure reports that width and keeps the height measured by LinearLayout, and onLayout
 * uses the same width to place each child. The result is a row that can be wider than the screen.
 */
package fentario.mchatcore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import fentario.mchatcore.AppConfig;

public class DejaSmileyBtnLayout extends LinearLayout {
    /**
     * Both sizes are pixel counts taken from the scaled density once, when the class loads.
     */
    private static final int fixedWidth = ((int)(AppConfig.getScaledDensity() * 64));
    private static final int minItemWidth = ((int)(AppConfig.getScaledDensity() * 48));

    public DejaSmileyBtnLayout(Context context) {
        super(context);
    }

    public DejaSmileyBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi") public DejaSmileyBtnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int i = 0;
        super.onLayout(changed, left, top, right, bottom);
        int childCount = this.getChildCount();
        // Example: a screen 1080 px wide at density 3 gives 192 and 144. With 5 children the width
        // is max(888, 720) = 888, so each slot is 177 px and 3 px are left over. With 10 children
        // the width is 1440 and each slot is 144 px.
        int totalWidth = Math.max(AppConfig.getScreenWidth() - fixedWidth, minItemWidth * childCount);
        int childLeft = 0;
        for(i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            // Children with visibility GONE are skipped but still counted in childCount, so
            // the visible items leave empty space at the end.
            if(child.getVisibility() != View.GONE) {
                int itemWidth = totalWidth / childCount;
                // Each child sits at top 0 with its own measured height; its measured width is
                // ignored in favour of the slot width.
                child.layout(childLeft, 0, childLeft + itemWidth, child.getMeasuredHeight());
                childLeft += itemWidth;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = this.getChildCount();
        // The width ignores the measure spec from the parent and repeats the formula from onLayout
        // so that both agree.
        this.setMeasuredDimension(Math.max(AppConfig.getScreenWidth() - fixedWidth, 
                minItemWidth * childCount), this.getMeasuredHeight());
    }
}
