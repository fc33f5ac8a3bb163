/*
 * Hands the story loader the ListView inside the local pull-to-refresh list, and on reload posts a
 * CallbackTask with code 2002 to the activity after 100 ms when that list exists.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.story.ListViewProvider;

final class StoryLocalListSource implements ListViewProvider
{
	final StoryLocalActivity activity;
	
	StoryLocalListSource(StoryLocalActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void reload()
	{
		if (activity.refreshList != null)
		{
			new CallbackTask(activity, 2002).postDelayed(null, 100L);
		}
	}
	
	@Override
	public final ListView getListView()
	{
		return (ListView)activity.refreshList.getRefreshableView();
	}
}
