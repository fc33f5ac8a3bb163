/*
 * Delivers a kick-out message passed as resultObject: when the app is in the foreground it shows a
 * confirm dialog right away, otherwise it stores the text in preferences under
 * KEY_KICK_OUT_GROUP_ALERT.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.ForegroundMonitor;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;

final class KickOutAlertListener implements ResultCallback
{
	final BaseActivityNew activity;

	KickOutAlertListener(BaseActivityNew activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(int resultCode, Object resultObject)
	{
		// resultObject must be a String; any other type fails this cast.
		final String message = (String) resultObject;
		if (ForegroundMonitor.getInstance().isAppOnTop())
		{
			ShellApp.showConfirmDialog(activity, null, message, null, null);
		}
		else
		{
			PreferenceUtil.putString(ShellApp.getInstance(), "KEY_KICK_OUT_GROUP_ALERT", message);
		}
	}
}
