/*
 * Tracks which album page the ViewPager shows. When a new page is selected, it resets the zoom of
 * the page being left, records the new index in the activity, refreshes the options menu and loads
 * the photo for that page. Scroll callbacks take no action.
 */
package fentario.mchatcore.uinew;

import android.support.v4.view.ViewPager;
import android.view.View;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ui.widget.ImageViewZoom;

final class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {

    final AlbumActivity activity;

    AlbumPageChangeListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Reset the zoom of the page that is left
        if (activity.currentIndex != -1 && activity.currentIndex < activity.photoViews.size()) {
            ((ImageViewZoom) ((View) activity.photoViews.get(activity.currentIndex)).findViewById(ViewIds.album_image_extend_view)).setScale(1.0F);
        }
        // The check above skips an index of -1 and any index past photoViews. The index is stored
        // before the menu refresh and the load, so both run against the new page.
        activity.currentIndex = position;
        activity.supportInvalidateOptionsMenu();
        activity.loadPhoto(activity.currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
