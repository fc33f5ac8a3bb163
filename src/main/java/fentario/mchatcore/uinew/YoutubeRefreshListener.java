/*
 * Handles pull-up on the recents list by posting a CallbackTask to the activity after a delay of
 * 100. It posts code 1009 while recentsHasMore is set and code 1007 otherwise. Pull-down does
 * nothing.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.image.CallbackTask;

final class YoutubeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
    final SearchYoutubeActivity activity;

    YoutubeRefreshListener(SearchYoutubeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.recentsHasMore)
        {
            new CallbackTask(activity, 1009).postDelayed(null, 100);
        }
        else
        {
            new CallbackTask(activity, 1007).postDelayed(null, 100);
        }
    }
}
