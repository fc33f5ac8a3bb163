/*
 * Recomputes the sign-in screen's login state after each edit of the watched text by calling
 * SignInActivity.updateLoginState; the before and during-change callbacks are left empty.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class SignInTextWatcherOne implements TextWatcher
{
	final SignInActivity activity;
	
	SignInTextWatcherOne(SignInActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onTextChanged(CharSequence arg0, int arg1,
			int arg2, int arg3)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1,
			int arg2, int arg3)
	{
	}

	@Override
	public final void afterTextChanged(Editable arg0)
	{
		SignInActivity.updateLoginState(activity);
	}

}
