/*
 * Shows a result in an ImageView held only weakly, so a view that has been collected is skipped.
 * Payload is expected as an Object array: the first element is an Integer token, the second is a
 * Bitmap, encoded bytes or null. execute applies it only when that token matches this task's
 * token, which drops results meant for an earlier use of the view. keepView, true by default,
 * makes reset keep the view and token so the task can be posted again.
 */
package fentario.mchatcore.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ImageViewTask extends ImageTask {
    protected WeakReference viewRef = null;
    public volatile int token = -1;
    public boolean clearBackground = true;
    protected boolean keepView = true;
    protected Bitmap placeholder = null;
    protected HashMap bitmapCache = null;
    protected ImageView.ScaleType scaleType = null;
    protected View.OnClickListener clickListener = null;

    public ImageViewTask(ImageView imageView) {
            viewRef = new WeakReference(imageView);
        }

    public ImageViewTask(ImageView imageView, Bitmap defaultBitmap) {
        this(imageView);
        placeholder = defaultBitmap;
    }

    /**
     * When keepView is false, the token goes back to -1 and the view reference is cleared.
     * super.reset clears the payload in every case.
     */
    @Override
    public final void reset() {
            if (!keepView) {
                token = -1;
                if (viewRef != null) {
                    viewRef.clear();
                    viewRef = null;
                }
            }

        super.reset();
    }

    @Override
    public final void execute() {
        ImageView imageView = null;
        if (viewRef != null) {
            imageView = (ImageView) viewRef.get();
            if (imageView != null && payload != null) {
                Object result[] = (Object[]) payload;
                // Example: with token 7, a payload whose first element is 5 is ignored.
                if (token == (Integer) result[0]) {
                    // A null result shows the placeholder only when one was given; with no
                    // placeholder the view is left as it is.
                    if (result[1] == null && placeholder != null) {
                    imageView.setImageBitmap(placeholder);
                    } else if (result[1] instanceof Bitmap) {
                        if (scaleType != null) {
                        imageView.setScaleType(scaleType);
                    }
                        if (clickListener != null) {
                            imageView.setOnClickListener(clickListener);
                    }
                        imageView.setImageBitmap((Bitmap) result[1]);
                    } else if (result[1] instanceof byte[]) {
                        // Encoded bytes are decoded on the thread running execute. A failed decode
                        // falls back to the placeholder and returns before the cache, scale type
                        // or listener are touched.
                        byte rawData[] = (byte[]) result[1];
                        Bitmap bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                        if (bitmap == null) {
                            if (placeholder != null) {
                                imageView.setImageBitmap(placeholder);
                            }
                            return;
                        }
                        // Only decoded bitmaps are cached under the token; a Bitmap passed
                        // directly in the payload is not.
                        if (bitmapCache != null) {
                        bitmapCache.put(token, bitmap);
                    }
                        if (scaleType != null) {
                        imageView.setScaleType(scaleType);
                    }
                        if (clickListener != null) {
                            imageView.setOnClickListener(clickListener);
                    }
                        imageView.setAnimation(null);
                        if (clearBackground) {
                        imageView.setBackgroundDrawable(null);
                    }
                        Log.d("ImageSize", (new StringBuilder("Width = ")).append(bitmap.getWidth()).append(", height = ").append(bitmap.getHeight()).toString());
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }

    }
}
