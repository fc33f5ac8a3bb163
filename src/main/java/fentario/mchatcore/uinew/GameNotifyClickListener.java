/*
 * When the game info dialog's notify button is clicked, opens GameNotificationAcitivity for the
 * current group's game. It then logs stat event 21037 with that game id and the group id.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.content.Intent;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class GameNotifyClickListener implements DialogInterface.OnClickListener
{
	final GroupInfoActivity activity;

	GameNotifyClickListener(GroupInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent = new Intent(activity, GameNotificationAcitivity.class);
		// The notification activity reads the game under the "_game_id" extra, which is the same
		// id that is logged below.
		intent.putExtra("_game_id", activity.groupInfo.gameId);
		activity.startActivity(intent);
		StatLoggers.getLoginLog().log(new StatEvent(21037).addString("game_id", activity.groupInfo.gameId).addLong("group_id", activity.groupInfo.getGroupId()));
	}
}
