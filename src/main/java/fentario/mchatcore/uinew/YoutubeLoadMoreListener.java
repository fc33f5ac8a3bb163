/*
 * Pages through video search results on pull-up. While more results remain, it asks for the next
 * page of the current keyword; otherwise it posts CallbackTask code 1008 after a delay of 100.
 * Pull-down does nothing.
 */
package fentario.mchatcore.uinew;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.image.CallbackTask;

final class YoutubeLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final SearchYoutubeActivity activity;

    YoutubeLoadMoreListener(SearchYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.searchHasMore)
        {
            // The page requested is lastLoadStatus plus one, so after page 2 has loaded the
            // request is for page 3.
            SearchYoutubeActivity.searchVideos(activity,activity.searchKeyword, activity.lastLoadStatus + 1);
        }
        else
        {
            new CallbackTask(activity, 1008).postDelayed(null, 100);
        }
    }
}
