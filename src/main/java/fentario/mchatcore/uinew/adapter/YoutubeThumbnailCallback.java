/*
 * Receives finished thumbnail loads for YoutubeAdapter and draws each one, with rounded corners,
 * into the view in the adapter's ListView tagged with the request key.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.util.StringUtil;

final class YoutubeThumbnailCallback extends ImageTask {
    final YoutubeAdapter owner;

    YoutubeThumbnailCallback(YoutubeAdapter youtubeAdapter) {
        this.owner = youtubeAdapter;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onResult(Object object) {
        Object[] result = (Object[]) object;
        // The key is the video's rank or, when the rank is not positive, the position
        // YoutubeAdapter tagged the thumbnail with.
        int index = ((Integer) result[0]).intValue();
        // Only raw bytes are accepted; any other result is ignored.
        if (result[1] != null && (result[1] instanceof byte[])) {
            ListView listView = (ListView) this.owner.listRef.get();
            if (listView != null) {
                ImageView imageView = (ImageView) listView.findViewWithTag(Integer.valueOf(index));
                if (imageView != null) {
                    byte[] imageBytes = (byte[]) result[1];
                    // If the bytes do not decode, nothing is drawn and the view keeps the empty
                    // image getView gave it.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (bitmap != null) {
                        Bitmap drawMap = StringUtil.roundCorners(bitmap, bitmap.getWidth(), bitmap.getHeight(), AppConfig.getRoundRectRadius());
                        // The decoded bitmap is recycled after the rounded one is set, as in
                        // getView.
                        imageView.setImageBitmap(drawMap);
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }
    }
}
