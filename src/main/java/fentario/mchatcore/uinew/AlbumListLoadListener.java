/*
 * Relays load state from the photo adapter to AlbumListActivity: every answer hides the progress
 * and passes on whether photos arrived, and the end of the list hides the footer.
 */
package fentario.mchatcore.uinew;

import android.view.View;

import fentario.mchatcore.uinew.adapter.ViewStateListener;

final class AlbumListLoadListener implements ViewStateListener {

    final AlbumListActivity activity;

    AlbumListLoadListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // The adapter calls this once a page shorter than 100 arrives.
        activity.footerView.setVisibility(View.GONE);
        activity.onAllPhotosLoaded();
    }

    @Override
    public final void onVisibilityChanged(boolean hasDate) {
        // The adapter passes false after a failed request and true once a page has been added.
        activity.hideProgress();
        activity.onPhotosLoaded(hasDate);
    }
}
