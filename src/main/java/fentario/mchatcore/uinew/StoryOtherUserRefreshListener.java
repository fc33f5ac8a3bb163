/*
 * Handles pull-to-refresh on another user's story list, following the same pattern in both
 * directions. No network only triggers a toast, and the code continues. An ongoing load leads to a
 * CallbackTask with code 2002 posted after 100 ms. Otherwise the adapter performs
 * StoryEvent.ERefreshData on a pull down or StoryEvent.EGetMoreData on a pull up.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.story.StoryEvent;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class StoryOtherUserRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final StoryOtherUserActivity activity;
	
	StoryOtherUserRefreshListener(StoryOtherUserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (!StringUtil.isNetworkAvailable())
		{
			ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
		}
		
		// No adapter action is issued while loading is true; the delayed 2002 task is posted in
		// its place.
		if(activity.loading)
		{
			new CallbackTask(activity, 2002).postDelayed(null, 100L);
		}
		else
		{
			activity.adapter.performAction(StoryEvent.ERefreshData);
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (!StringUtil.isNetworkAvailable())
		{
			ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
		}
		
		if(activity.loading)
		{
			new CallbackTask(activity, 2002).postDelayed(null, 100L);
		}
		else
		{
			activity.adapter.performAction(StoryEvent.EGetMoreData);
		}
	}

}
