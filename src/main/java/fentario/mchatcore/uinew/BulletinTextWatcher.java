/*
 * Watches the bulletin editor's text and keeps several things in step after each edit: the
 * remaining-character counter, the emoji spans, the caret position and the activity's changed
 * flag. It then rebuilds the options menu so the menu reflects that flag.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

import fentario.mchatcore.AppConfig;

final class BulletinTextWatcher implements TextWatcher
{
	final EditBulletinActivity activity;

	BulletinTextWatcher(EditBulletinActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		// Counts down from 150 and can go negative, e.g. 160 characters show -10.
		activity.countIndicator.setText("" + (150 - editable.length()));
		// The caret is saved before the emoji spans are applied to this same Editable and is put
		// back afterwards, so typing continues where it was.
		int position = activity.contentEdit.getSelectionStart();
		AppConfig.insertEmojiSpans(activity, editable, editable.toString());
		activity.contentEdit.setSelection(position);
		// Any non-empty text counts as changed, and clearing the field resets the flag.
		if (editable.length() > 0)
		{
			activity.changed = true;
		}
		else
		{
			activity.changed = false;
		}
		// Rebuilds the menu so that it reflects changed.
		activity.supportInvalidateOptionsMenu();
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
