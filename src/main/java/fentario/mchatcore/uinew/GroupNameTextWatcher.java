/*
 * Tracks whether the group name field holds text and notifies the create-group activity.
 * onTextChanged updates hasGroupName and rebuilds the options menu. The later afterTextChanged
 * then calls onGroupNameChanged, which can therefore read the updated flag.
 */
package fentario.mchatcore.uinew;

import android.text.Editable;
import android.text.TextWatcher;

import fentario.mchatcore.util.StringUtil;

final class GroupNameTextWatcher implements TextWatcher
{
	final CreateGroupChatActivity activity;

	GroupNameTextWatcher(CreateGroupChatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		activity.onGroupNameChanged();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The check uses StringUtil.isEmpty on the new text, so the flag follows that helper's
		// idea of empty.
		if (StringUtil.isEmpty(s.toString()))
		{
			activity.hasGroupName = false;
		}
		else
		{
			activity.hasGroupName = true;
		}
		activity.supportInvalidateOptionsMenu();
	}
}
