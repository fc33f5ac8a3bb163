/*
 * When the dialog's cancel button is clicked, logs stat event 21053 to the login log and does
 * nothing else with the dialog or the activity.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class CancelClickListener implements DialogInterface.OnClickListener
{
	final GameNotificationAcitivity activity;

	CancelClickListener(GameNotificationAcitivity acitivity)
	{
		this.activity = acitivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		StatLoggers.getLoginLog().log(new StatEvent(21053));
	}
}
