/*
 * Handles pull-down and pull-up on the activities list by asking the adapter to load more from the
 * manager's timestamp. A pull-down loads from offset 0, and a pull-up loads from the current row
 * count so items are appended. While a load is in progress, it posts a CallbackTask with code 2002
 * after 100 ms instead of starting another load. A missing network only produces a toast; the
 * method still goes on to the loading branch.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.activities.ActivitiesAdapter;
import fentario.mchatcore.ui.activities.ActivitiesManager;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class PullToRefreshListener
  implements PullToRefreshBase.OnRefreshListener2<ListView>
{
  final ActivitiesSocialActivity activity;
  final ListView listView;
  
  PullToRefreshListener(ActivitiesSocialActivity activitiesSocialActivity, ListView listView)
  {
    activity = activitiesSocialActivity;
    this.listView = listView;
  }
  
  @Override
  public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // The toast does not return early, so a load is still tried offline.
    if (!StringUtil.isNetworkAvailable()) {
      ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
    }
    // Avoids a second load while one is running; the delayed task is posted to the activity
    // instead.
    if (activity.isLoading)
    {
      new CallbackTask(activity, 2002).postDelayed(null, 100L);
    }
    else
    {
      ActivitiesAdapter timerTask = activity.adapter;
      ActivitiesManager.getInstance();

      // Offset 0 loads from the top of the list.
      timerTask.loadMore(ActivitiesManager.getTimestamp(), 0);
    }
  }

  /**
   * Same as onPullDownToRefresh, except it loads from the current list count so new items are appended.
   */
  @Override
  public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    if (!StringUtil.isNetworkAvailable()) {
      ShellApp.showLongToast(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"));
    }
    if (activity.isLoading) {
      new CallbackTask(activity, 2002).postDelayed(null, 100L);
    } else {
      ActivitiesAdapter timerTask = activity.adapter;
      ActivitiesManager.getInstance();
      // Uses the row count as the offset, for example 25 rows loads from 25 onward.
      timerTask.loadMore(ActivitiesManager.getTimestamp(), listView.getCount());
    }
  }
}
