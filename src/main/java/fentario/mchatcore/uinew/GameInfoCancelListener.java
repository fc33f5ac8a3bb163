/*
 * When the game info dialog's cancel button is clicked, logs stat event 21038 with the current
 * group's game id and group id, and takes no other action.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class GameInfoCancelListener implements DialogInterface.OnClickListener
{
	final GroupInfoActivity activity;

	GameInfoCancelListener(GroupInfoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		StatLoggers.getLoginLog().log(new StatEvent(21038).addString("game_id", activity.groupInfo.gameId).addLong("group_id", activity.groupInfo.getGroupId()));
	}
}
