/*
 * Empties the activity's group name input when the attached view is clicked.
 */
package fentario.mchatcore.uinew;

import android.view.View;

final class ClearGroupNameClickListener implements View.OnClickListener
{
	final CreateGroupChatActivity activity;

	ClearGroupNameClickListener(CreateGroupChatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View arg0)
	{
		activity.nameInput.setText("");
	}
}
