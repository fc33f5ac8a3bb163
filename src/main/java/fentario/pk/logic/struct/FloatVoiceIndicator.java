/*
 * Draws a solid bar that rises from the bottom of the view; its height is a fraction of the view's
 * height, set through setIndicatorHeightPercent.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FloatVoiceIndicator extends View
{
    /**
     * Not clamped: 0.25 on a 200 px tall view draws a 50 px bar from y 150 to 200, 0 draws
     * nothing, and values above 1 start the bar above the view's top.
     */
    private float indicatorHeightPercent = 0;
    /**
     * Opaque green in ARGB form; the alpha byte is FF.
     */
    private int color = 0xFF00D201;
    private Paint paint = new Paint();

    public FloatVoiceIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FloatVoiceIndicator(Context context)
    {
        super(context);
    }

    public FloatVoiceIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getMeasuredWidth();
        int height = (int)(indicatorHeightPercent * getMeasuredHeight());
        int top = getMeasuredHeight() - height;
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(0, top, width, top + height, paint);
    }

    public void setIndicatorHeightPercent(float percent)
    {
        indicatorHeightPercent = percent;
        // invalidate schedules onDraw, so the new height shows on the next draw pass.
        invalidate();
    }
}
