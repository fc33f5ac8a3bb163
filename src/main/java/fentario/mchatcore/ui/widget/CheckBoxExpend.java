/*
 * A row that inflates a title, a content line and a checkbox image into itself and keeps a checked
 * flag. setChecked updates the flag, notifies the listener only when the value changes, and then
 * redraws the image. Content text stays hidden until setContent is called.
 */
package fentario.mchatcore.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;

public class CheckBoxExpend extends LinearLayout {

    View container = null;
    TextView titleView = null;
    TextView contentView = null;
    ImageView checkboxImage = null;

    CheckBoxExpendListener checkedListener = null;
    /**
     * Starts true, but nothing sets the image during construction, so the image matches this flag
     * only after the first setChecked call.
     */
    boolean checked = true;

    public CheckBoxExpend(Context context) {
	super(context);
	initViews();
    }

    public CheckBoxExpend(Context context, AttributeSet attrs) {
	super(context, attrs);
	initViews();
    }

    @SuppressLint("NewApi")
    public CheckBoxExpend(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	initViews();
    }

    private void initViews() {
	container = ShellApp.inflateLayout(LayoutRes.dj_item_checkbox_expend);
	addView(container);

	// findViewById searches this layout's children, so these lookups work only because addView has
	// already attached the inflated container.
	titleView = (TextView) findViewById(ViewIds.title);
	contentView = (TextView) findViewById(ViewIds.content);
	checkboxImage = (ImageView) findViewById(ViewIds.checkbox_image);

	titleView.setText("");
	contentView.setText("");
	// GONE also removes the line's space from the layout until setContent makes it visible.
	contentView.setVisibility(View.GONE);

	container.setClickable(true);
	container.setOnClickListener(new CheckBoxClickListener(this));

    }

    public final boolean isChecked() {
	return checked;
    }

    public void setChecked(boolean isCheck) {
	// The listener fires only on a real change. The image is refreshed on every call, so calling
	// setChecked(checked) with the current value redraws without notifying.
	if (checked != isCheck) {
	    checked = isCheck;
	    if (checkedListener != null) {
		checkedListener.onCheckChanged(this, checked);
	    }
	}

	if (checked) {
	    checkboxImage.setImageResource(DrawableResources.checkbox_checked);
	}
	else {
	    checkboxImage.setImageResource(DrawableResources.checkbox_unchecked);
	}
    }

    public void setContent(String content) {
	contentView.setText(content);
	// Shows the line even when content is empty.
	contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener and does not fire for the current state.
     */
    public void setOnCheckedChangeListener(CheckBoxExpendListener listener) {
	checkedListener = listener;

    }

    public void setTitle(String title) {
	titleView.setText(title);
    }

}
