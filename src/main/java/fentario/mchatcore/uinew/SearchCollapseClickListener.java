/*
 * Click listener that collapses the action view of the menu item given at construction, whichever
 * view was clicked.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

final class SearchCollapseClickListener implements View.OnClickListener {

    final SearchYoutubeActivity activity;
    final MenuItem menuItem;

    SearchCollapseClickListener(SearchYoutubeActivity activity, MenuItem menuItem) {
        this.activity = activity;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        menuItem.collapseActionView();
    }
}
