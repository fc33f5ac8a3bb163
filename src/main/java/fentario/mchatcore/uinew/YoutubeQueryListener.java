/*
 * Starts a video search from the first page when a query is submitted. Text changes while typing
 * are consumed without any action.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.widget.SearchView;

final class YoutubeQueryListener implements SearchView.OnQueryTextListener {

    final SearchYoutubeActivity activity;

    YoutubeQueryListener(SearchYoutubeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        String realQuery = query.toString().trim();

        // A query that is empty after trimming is dropped, yet true is still returned, so the
        // submit counts as handled either way.
        if (realQuery.length() > 0)
        {
            SearchYoutubeActivity.searchVideos(activity,realQuery, 0);
        }
        return true;
    }
}
