/*
 * Puts a downloaded story thumbnail into MineRelatedCommentAdapter's list once ImageLoader hands
 * back its bytes. The result is an Object array: slot 0 holds an Integer version, and slot 1 holds
 * the image bytes when the load gave any. getView tags each story picture with that same version,
 * so findViewWithTag finds the row still showing that story. The bitmap is then rounded, cached in
 * imageCache and shown.
 */
package fentario.mchatcore.ui.story;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

final class AvatarLoadCallback extends ImageTask {
    final MineRelatedCommentAdapter adapter;

    AvatarLoadCallback(MineRelatedCommentAdapter adapter2) {
        adapter = adapter2;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void onResult(Object object) {
        Object[] objs = (Object[]) object;
        int version = ((Integer) objs[0]).intValue();
        if ((objs[1]) != null && (objs[1] instanceof byte[])) {
            ListView listView = (ListView) adapter.listRef.get();
            if (listView != null) {
                // If that row has since been rebound to another story, no view carries this tag,
                // and the bitmap is neither shown nor cached.
                ImageView imageView = (ImageView) listView.findViewWithTag(Integer.valueOf(version));
                if (imageView != null) {
                    byte[] imageBytes = (byte[]) objs[1];
                    Bitmap picture1 = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (picture1 != null) {
                        Bitmap bitmap1 = StringUtil.roundCorners(picture1, picture1.getWidth(), picture1.getHeight(), AppConfig.getRoundRectRadius());
                        if (adapter.imageCache != null) {
                            adapter.imageCache.put(Integer.valueOf(version), bitmap1);
                        }
                        imageView.setImageBitmap(bitmap1);
                        adapter.notifyDataSetChanged();
                        picture1.recycle();
                    }
                }
            }
        }
    }
}
