/*
 * Spinner that also reports picking the position that is already selected. Without it, choosing
 * the current item gives no onItemSelected call.
 */
package fentario.mchatcore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerItemClickCallBack extends Spinner {
    public SpinnerItemClickCallBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpinnerItemClickCallBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerItemClickCallBack(Context context) {
        super(context);
    }

    @Override
    public void setSelection(int position) {
        // Compared before super runs, because super changes the selected position.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        // Only same-position picks are reported here. Picks of a different position are left to
        // the normal Spinner path, so the listener is not called twice.
        if (getOnItemSelectedListener() != null && sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (getOnItemSelectedListener() != null && sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
