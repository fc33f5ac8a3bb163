/*
 * Handles both pull gestures on the block list: pull-down calls reloadList, pull-up calls
 * loadNextPage. Each first shows a toast and failure text in the empty view when offline, then
 * continues. While activity.requesting is set, no new request starts; instead 38148 is queued to
 * run after 100 ms.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class BlockListPullListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final BlockListActivity activity;

	BlockListPullListener(BlockListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// No return follows the offline notice, so the busy check and the load below still run.
		if (!StringUtil.isNetworkAvailable())
		{
			ShellApp.showLongToast(TranslationManager.translate("没有网络"));
			StringUtil.setEmptyViewText(activity.emptyView, TranslationManager.translate("黑名单加载失败，请稍后再试"));
		}

		if (activity.requesting)
		{
			new CallbackTask(activity, 38148).postDelayed(null, 100L);
		}
		else
		{
			activity.reloadList();
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (!StringUtil.isNetworkAvailable())
		{
			ShellApp.showLongToast(TranslationManager.translate("没有网络"));
			StringUtil.setEmptyViewText(activity.emptyView, TranslationManager.translate("黑名单加载失败，请稍后再试"));
		}
		// Same guard as pull-down, ending in loadNextPage instead of reloadList.
		if (activity.requesting)
		{
			new CallbackTask(activity, 38148).postDelayed(null, 100L);
		}
		else
		{
			activity.loadNextPage();
		}
	}
}
