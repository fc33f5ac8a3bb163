/*
 * Keeps EditBulletinDialog's counter, emoji spans and save-button state in step with the text
 * after every edit.
 */
package fentario.pk.logic.struct;

import android.text.Editable;
import android.text.TextWatcher;

import fentario.mchatcore.AppConfig;

final class BulletinTextWatcher
	implements TextWatcher
{
	final EditBulletinDialog owner;

	BulletinTextWatcher(EditBulletinDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable arg0)
	{
		// The counter shows characters left, e.g. 40 typed gives 150 - 40 = 110.
		owner.indicator.setText("" + (EditBulletinDialog.MAX_LEN - arg0.length()));
		
		// The caret is saved before insertEmojiSpans and restored after it, so it ends where the
		// user left it.
		int selectionStart = owner.editText.getSelectionStart();
		AppConfig.insertEmojiSpans(owner.context, arg0, arg0.toString());			
		owner.editText.setSelection(selectionStart);
		if (arg0.length() > 0)
		{
			owner.hasText = true;
		}
		else
		{
			owner.hasText = false;
		}
		owner.updateSaveButton();
		
	}

	@Override
	public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
	}

	@Override
	public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
	}
}
