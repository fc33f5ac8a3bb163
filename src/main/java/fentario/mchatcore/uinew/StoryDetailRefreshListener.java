package fentario.mchatcore.uinew;

import com.handmark.pulltorefresh.library.q;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class StoryDetailRefreshListener implements q
{
	final StoryDetailActivity activity;
	
	StoryDetailRefreshListener(StoryDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void b_()
	{
		activity.adapterListener.reloadData();
	}

	@Override
	public final void c()
	{
		// This only shows a toast. The load below still runs without a network.
		if (!StringUtil.isNetworkAvailable())
		{
			ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
		}
		
		// While a request is pending, task 2002 is retried after 100 ms instead of loading
		// comments again.
		if (activity.requestPending)
		{
			new CallbackTask(activity, 2002).postDelayed(null, 100L);
		}
		else
		{
			activity.commentAdapter.loadComments(false);
		}
	}
}
