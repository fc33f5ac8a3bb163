/*
 * Switches the video search screen between its recents view and its search views as the search
 * menu item expands and collapses. Both callbacks return true, so the item does expand or
 * collapse.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.view.MenuItem;

final class YoutubeActionExpandListener implements MenuItem.OnActionExpandListener {

    final SearchYoutubeActivity activity;

    YoutubeActionExpandListener(SearchYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        activity.viewMode = SearchMode.TYPE_RECENTS;
        // Collapsing clears pendingRequestId to 0 as the screen returns to recents.
        activity.pendingRequestId = 0;
        activity.updateViewVisibility();
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Only the recents state moves to TYPE_REDAY_SEARCH; an expand while in
        // TYPE_HAS_SEARCH_DATA keeps the results view.
        if (activity.viewMode == SearchMode.TYPE_RECENTS)
        {
            activity.viewMode = SearchMode.TYPE_REDAY_SEARCH;
        }

        activity.updateViewVisibility();
        return true;
    }
}
