/*
 * Enables the add button only while the PK id field holds something other than whitespace.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class PkIdTextWatcher implements TextWatcher
{
	final AddByPKIDActivity activity;

	PkIdTextWatcher(AddByPKIDActivity addByPKIDActivity)
	{
		this.activity = addByPKIDActivity;
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
		// Text is trimmed first, so "   " disables the button and " 12 " enables it.
		if (arg0.toString().trim().length() > 0)
		{
			activity.addButton.setEnabled(true);
		}
		else
		{
			activity.addButton.setEnabled(false);
		}

	}

	@Override
	public final void afterTextChanged(Editable arg0) {}

}
