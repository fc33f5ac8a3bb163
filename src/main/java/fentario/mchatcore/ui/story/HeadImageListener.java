package fentario.mchatcore.ui.story;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

/**
 * Expects { Integer version, byte[] imageData }; shows the rounded head image in the view tagged
 * with the version and caches it under the same key.
 */
final class HeadImageListener extends ImageTask {
    final StoryDetailAdapter adapter;

    HeadImageListener(StoryDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void onResult(Object result) {
        Object[] parts = (Object[]) result;
        if (parts[1] instanceof byte[]) {
            ListView listView = (ListView) adapter.hostRef.get();
            if (listView != null) {
                ImageView imageView = (ImageView) listView.findViewWithTag(parts[0]);
                if (imageView != null) {
                    byte[] data = (byte[]) parts[1];
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        Bitmap rounded = StringUtil.roundCorners(bitmap, bitmap.getWidth(), bitmap.getHeight(), AppConfig.getRoundRectRadius());
                        adapter.bitmapCache.put(parts[0], rounded);
                        imageView.setImageBitmap(rounded);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
