/*
 * On the dialog's confirm button, gets the players joined to the activity's game and the groups
 * found for that same id. It hands both lists to the game manager to send, then logs stat event
 * 21052.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import java.util.ArrayList;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.pk.logic.report2.GameManager;

final class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final GameNotificationAcitivity activity;

	ConfirmClickListener(GameNotificationAcitivity acitivity)
	{
		this.activity = acitivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The activity's gameId is used both as the game key here and as the account for the group
		// lookup on the next line.
		ArrayList pks = GameManager.getInstance().getJoinedPlayers(activity.gameId);
		GameManager.getInstance().sendPlayerAndRequestList(pks, ChatManager.getInstance().findGroupsByAccount(activity.gameId));
		StatLoggers.getLoginLog().log(new StatEvent(21052));
	}
}
