/*
 * Handles both pull directions on the story detail list.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class StoryDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final StoryDetailActivity activity;
	
	StoryDetailRefreshListener(StoryDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pulling down loads nothing; it only calls the activity's adapterListener.onLoadFinished.
		activity.adapterListener.onLoadFinished();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The no-network toast is only a notice; the code below runs whether or not the network is
		// up.
		if (!StringUtil.isNetworkAvailable())
		{
			ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
		}
		
		// While a request is pending, a CallbackTask with code 2002 is posted after 100 ms instead
		// of loading more comments.
		if (activity.requestPending)
		{
			new CallbackTask(activity, 2002).postDelayed(null, 100L);
		}
		else
		{
			activity.commentAdapter.loadMore(false);
		}
	}
}
