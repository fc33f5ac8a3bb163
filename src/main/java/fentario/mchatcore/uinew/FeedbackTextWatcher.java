/*
 * Shows how many characters remain of 1000 in the feedback field after each edit.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher
{
	final FeedbackActivity activity;

	FeedbackTextWatcher(FeedbackActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// The counter can go negative, e.g. 1200 characters show -200.
		activity.indicatorView.setText("" + (1000 - editable.toString().length()));		
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{		
	}

}
