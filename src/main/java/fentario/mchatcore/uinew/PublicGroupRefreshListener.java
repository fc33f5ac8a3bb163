package fentario.mchatcore.uinew;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

/**
 * Pull-to-refresh listener for the public group search list.
 */
final class PublicGroupRefreshListener implements com.handmark.pulltorefresh.library.q {

    final SearchPublicGroupActivity activity;

    PublicGroupRefreshListener(SearchPublicGroupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void b_() {
    }

    @Override
    public void c() {
        if (StringUtil.isNetworkAvailable())
        {
            // A new page is requested only when no search is running and more results exist;
            // otherwise task 77824 is posted instead.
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
            activity.showNetworkError();
        }
    }
}
