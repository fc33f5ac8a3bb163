/*
 * Handles the list's pull gestures for PublicGroupListPanel by reading its loading and hasMore
 * fields, resetting pageIndex, and calling requestPage or showNetworkError. When no request can
 * start, it posts 9472 so the panel still ends the refresh animation.
 */
package fentario.pk.logic.struct;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

final class PublicGroupRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final PublicGroupListPanel owner;

    PublicGroupRefreshListener(PublicGroupListPanel panel) {
        owner = panel;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (StringUtil.isNetworkAvailable()) {
            if (!owner.loading) {
                // Restarts paging from page 0 before requesting.
                owner.pageIndex = 0;
                owner.requestPage();
            } else {
                CallbackTask task = new CallbackTask(owner, 9472);
                task.post(null);
            }
        } else {
            owner.showNetworkError();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (StringUtil.isNetworkAvailable()) {
            // Pull-up loads only when idle and the last page was full; otherwise 9472 just ends
            // the refresh.
            if (!owner.loading && owner.hasMore) {
                owner.requestPage();
            } else {
                CallbackTask task = new CallbackTask(owner, 9472);
                task.post(null);
            }
        } else {
            owner.showNetworkError();
        }

    }
}
