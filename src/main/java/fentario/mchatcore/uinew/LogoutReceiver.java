/*
 * Finishes the dialog activity when a broadcast with action "ACT_ON_LOGOUT_SUCCEEDED" arrives.
 * Other actions are ignored.
 */
package fentario.mchatcore.uinew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LogoutReceiver extends
		BroadcastReceiver
{
	final DialogActivity activity;

	LogoutReceiver(DialogActivity d)
	{
		activity = d;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals(
				"ACT_ON_LOGOUT_SUCCEEDED"))
		{
			activity.finish();
		}
	}
	
}
