/*
 * Starts group creation when the keyboard's Next action fires in the group name field.
 */
package fentario.mchatcore.uinew;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class CreateGroupEditorActionListener implements TextView.OnEditorActionListener
{
	final CreateGroupChatActivity activity;

	CreateGroupEditorActionListener(CreateGroupChatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_NEXT)
		{
			activity.createGroup();
			return true;
		}
		// Returning false for any other action lets the default editor handling run.
		return false;
	}
}
