/*
 * Loads further public-group results when the list is pulled up; pulling down does nothing.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

final class PublicGroupRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final SearchPublicGroupActivity activity;

    PublicGroupRefreshListener(SearchPublicGroupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (StringUtil.isNetworkAvailable())
        {
            // A new page is requested only when no search is running and more results remain.
            // Otherwise CallbackTask code 77824 is posted to the activity with no payload.
            if (!activity.searching && activity.hasMore)
            {
                activity.searchGroups();
            }
            else
            {
                new CallbackTask(activity, 77824).post(null);
            }
        }
        else
        {
            // Without a network, neither a search nor the callback runs; the activity shows its
            // network error instead.
            activity.showNetworkError();
        }
    }
}
