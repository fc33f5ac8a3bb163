/*
 * When lobby groups finish loading and at least one was loaded, posts CallbackTask code 2002 to
 * the game lobby activity. An empty result posts nothing.
 */
package fentario.mchatcore.uinew;

import java.util.ArrayList;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.uinew.lobby.GroupsLoadedListener;

final class TabChangeListenerImpl implements GroupsLoadedListener
{
	final GameLobbyActivity activity;

	TabChangeListenerImpl(GameLobbyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onGroupsLoaded(ArrayList notUsed)
	{
		// The list's size is the only part read, so an empty list leaves the activity without the
		// 2002 callback.
		if (notUsed.size() > 0)
		{
			CallbackTask task = new CallbackTask(activity, 2002);
			task.post(null);
		}
	}
}
