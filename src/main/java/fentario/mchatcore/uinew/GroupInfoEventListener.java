package fentario.mchatcore.uinew;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.util.StringUtil;

final class GroupInfoEventListener implements ResultCallback
{
	final GroupInfoActivity activity;

	GroupInfoEventListener(GroupInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int tag, Object param)
	{
		// Every result, whatever its tag or param, only shows the keyboard for the activity.
		StringUtil.showKeyboard(activity);
	}
}
