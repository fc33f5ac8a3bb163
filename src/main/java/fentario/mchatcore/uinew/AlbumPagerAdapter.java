/*
 * Supplies album pages to a ViewPager from views the activity already holds. photoViews gives one
 * view per position, while the page count comes from totalPhotoCount. Creating a page loads its
 * photo and attaches its view. Destroying a page first detaches every view in recycledViews and
 * clears its bitmap, then does the same to the page's own view. getItemPosition always answers
 * POSITION_NONE, so a data-set change makes the pager rebuild every page.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ui.widget.ImageViewZoom;

final class AlbumPagerAdapter extends PagerAdapter {

    final AlbumActivity activity;

    AlbumPagerAdapter(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The image at the position is loaded before the page view is attached.
        activity.loadPhoto(position);
        container.addView((View) activity.photoViews.get(position));
        // The same view object is returned as the page key, which the identity check in
        // isViewFromObject relies on.
        return activity.photoViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every recycled view is detached and stripped of its bitmap on each destroy call,
        // whichever position is being destroyed.
        for (View view : (ArrayList<View>) activity.recycledViews) {
            container.removeView(view);
            ((ImageViewZoom) view.findViewById(ViewIds.album_image_extend_view)).setBitmap((Bitmap) null, false);
        }

        // The bounds check lets destroyItem run for positions past the end of photoViews, for
        // example when totalPhotoCount is larger than the list, without throwing.
        if (position < activity.photoViews.size() && 0 <= position) {
            container.removeView((View) activity.photoViews.get(position));
            ((ImageViewZoom) ((View) activity.photoViews.get(position)).findViewById(ViewIds.album_image_extend_view)).setBitmap((Bitmap) null, false);
        }

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return activity.totalPhotoCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
