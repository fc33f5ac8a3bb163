/*
 * Updates the status editor after each edit. It shows the remaining characters out of 140 and
 * applies emoji spans, keeping the caret where it was.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

import fentario.mchatcore.AppConfig;

final class StatusTextWatcher implements TextWatcher
{
	final EditStatus activity;

	StatusTextWatcher(EditStatus activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// Can go negative, e.g. 150 characters show -10.
		activity.indicatorView.setText("" + (140 - s.length()));		
		// The caret is saved before spans are inserted into this same Editable and is restored
		// after, so editing continues at the same place.
		int selection = activity.contentInput.getSelectionStart();
		AppConfig.insertEmojiSpans(activity, s, s.toString());		
		activity.contentInput.setSelection(selection);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

}
