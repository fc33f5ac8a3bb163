/*
 * Same behaviour as the first sign-in watcher: once each edit is applied it calls
 * SignInActivity.updateLoginState, so the login state follows the current input; the other two
 * callbacks are empty.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class SignInTextWatcherTwo implements TextWatcher
{
	final SignInActivity activity;
	
	SignInTextWatcherTwo(SignInActivity activity)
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
