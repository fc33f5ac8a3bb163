package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AbsListView;

final class AlbumListScrollListener implements AbsListView.OnScrollListener {

    final AlbumListActivity activity;

    AlbumListScrollListener(AlbumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k) {
    }

    // Loads the next page once scrolling stops at the last item.
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Nothing loads while a fling is still moving, and nothing loads unless firstLoad is set.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity.gridView.getLastVisiblePosition() == activity.gridView.getCount() - 1 && activity.firstLoad) {
            // The footer shows while the next page loads.
            activity.footerView.setVisibility(View.VISIBLE);
            String[] sizes = new String[]{"full", "360"};
            // The current item count is the offset; the adapter divides it by 100 to get the page
            // number.
            activity.albumAdapter.loadPhotos(activity.user.userId, sizes, activity.gridView.getCount());
        }
    }
}
