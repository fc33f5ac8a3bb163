/*
 * Calls BindAccountActivity.updateBindButton after every completed edit of the field it is
 * attached to, letting the activity recheck the button; the other two TextWatcher callbacks do
 * nothing.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class BindConfirmPasswordTextWatcher implements TextWatcher
{
	final BindAccountActivity activity;

	BindConfirmPasswordTextWatcher(BindAccountActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// Called after the change is applied, so the activity's check sees the text the user just
		// typed.
		activity.updateBindButton();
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
