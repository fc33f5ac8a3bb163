/*
 * Link text view that shrinks its text until the measured height fits a cap, then records the size
 * it settled on under its String tag.
 */
package fentario.mchatcore.ui.chat;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.uinew.MoLinkTextView;

public class DejaShoutTextView extends MoLinkTextView {
    private HashMap textSizeMap;
    /**
     * Starts at 24 whatever size the layout declares, and drops toward minTextSize.
     */
    private float textSize = 24;
    private static float minTextSize = 16;
    private static final float maxHeight = 120 * AppConfig.getScaledDensity();

    public DejaShoutTextView(Context context) {
        super(context);
    }

    public DejaShoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DejaShoutTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each oversized pass lowers the size by 2 and calls setTextSize, which requests another
        // layout, so shrinking spreads over repeated measures: 24, 22, 20, 18, 16, then it stops.
        // A height at or above the screen height is left alone.
        if (getMeasuredHeight() > maxHeight && getMeasuredHeight() < AppConfig.getScreenHeight() && textSize > minTextSize) {
            textSize -= 2;
            setTextSize(textSize);
        } else {
            // The size is stored only if the tag is not yet a key, so the first settled size for a
            // tag is kept.
            if (textSizeMap != null && !textSizeMap.containsKey((String) getTag())) {
                textSizeMap.put((String) getTag(), textSize);
            }
        }
    }

    public void setTextSizeMap(HashMap textSizeMap) {
        this.textSizeMap = textSizeMap;
    }
}
