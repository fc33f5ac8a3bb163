/*
 * Supplies the story detail ListView to the comment loader and, when loading finishes, posts a
 * CallbackTask with code 2002 to the activity after 100 ms, but only if the pull-to-refresh list
 * exists.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.story.StoryCommentListener;

final class StoryDetailListSource implements StoryCommentListener
{
	final StoryDetailActivity activity;
	
	StoryDetailListSource(StoryDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onLoadFinished()
	{
		if (activity.pullToRefreshList != null)
		{
			new CallbackTask(activity, 2002).postDelayed(null, 100L);
		}
	}
	
	@Override
	public final ListView getListView()
	{
		return (ListView)activity.pullToRefreshList.getRefreshableView();
	}
}
