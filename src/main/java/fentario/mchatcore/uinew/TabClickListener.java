/*
 * Handles the two buttons of the lobby tutorial. Both mark tutorial steps as finished and hide the
 * tutorial before logging. The first button marks step 1 and tries to join the first public group.
 * Skip marks steps 0, 2 and 1 and logs event 21004 with the game id.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class TabClickListener implements View.OnClickListener
{
	final GameLobbyActivity activity;

	TabClickListener(GameLobbyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		int id = v.getId();
		// Views with any other id are ignored.
		if (id == ViewIds.pk_tutorial_space_bt)
		{
			PreferenceUtil.markTutorialFinished(activity, 1);
			activity.hideTutorial();
			// Joins the first public group; logging needs its non-negative id. Without one, the
			// tutorial still closes.
			if (activity.publicTab != null)
			{
				long groupId = activity.publicTab.joinFirstGroup();
				if (groupId > -1L)
				{
					StatLoggers.getLoginLog().log(new StatEvent(21003).addString("game_id", activity.gameInfo.gameId).addLong("group_id", groupId));
				}
			}
		}
		else if (id == ViewIds.pk_tutorial_space_skip)
		{
			// Skip records every step these calls know (0, 2 and 1), so the tutorial is treated as
			// done throughout.
			PreferenceUtil.markTutorialFinished(activity, 0);
			PreferenceUtil.markTutorialFinished(activity, 2);
			PreferenceUtil.markTutorialFinished(activity, 1);
			activity.hideTutorial();
			StatLoggers.getLoginLog().log(new StatEvent(21004).addString("game_id", activity.gameInfo.gameId));
		}
	}
}
