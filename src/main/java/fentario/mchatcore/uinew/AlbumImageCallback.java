/*
 * Shows a downloaded photo in the album pager once its bytes arrive. onResult skips the result
 * unless the bytes are a byte array, the index is the page now shown and the page views exist. It
 * then decodes the bytes, stores the bitmap in the activity's cache and shows it in the page's
 * zoom view. It then hides that page's progress layout and refreshes the pager adapter.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.ui.widget.ImageViewZoom;

final class AlbumImageCallback extends ImageTask {

    final AlbumActivity activity;

    AlbumImageCallback(AlbumActivity activity) {
        this.activity = activity;
    }

    // Expects {Integer pageIndex, byte[] imageData}; only the page currently shown is updated.
    @Override
    public final void onResult(Object obj) {
        Object[] objs = (Object[]) obj;
        Integer index = (Integer) objs[0];
        if (objs[1] != null && (objs[1] instanceof byte[])) {
            if (index == activity.currentIndex && activity.photoViews != null) {
                ImageViewZoom imageViewZoom = (ImageViewZoom) ((View) activity.photoViews.get(index)).findViewById(ViewIds.album_image_extend_view);
                if (imageViewZoom != null) {
                    byte[] imageData = (byte[]) objs[1];
                    // decodeByteArray returns null for bytes it cannot decode, and then the page
                    // keeps its progress layout.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if (bitmap != null) {
                        if (activity.bitmapCache != null) {
                            // The bitmap is cached under its page index only when the activity has
                            // a cache.
                            activity.bitmapCache.put(index.intValue(), bitmap);
                        }
                        imageViewZoom.setBitmap(bitmap, true);
                        imageViewZoom.setVisibility(View.VISIBLE);
                        ((View) activity.photoViews.get(index)).findViewById(ViewIds.album_progress_layout).setVisibility(View.GONE);
                        activity.pagerAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        return;
    }

    /**
     * Does no work; this task only reacts to results through onResult.
     */
    @Override
    public final void execute() {
    }
}
