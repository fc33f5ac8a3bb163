/*
 * Enables the search button only while the keyword field is non-empty.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchKeywordWatcher implements TextWatcher
{
	final DetialedSearchActivity activity;

	SearchKeywordWatcher(DetialedSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// The text is not trimmed, so spaces alone enable the button.
		activity.searchButton.setEnabled(s.length() > 0);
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
