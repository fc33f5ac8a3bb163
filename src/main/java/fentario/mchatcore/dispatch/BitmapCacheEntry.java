/*
 * Holds one cached bitmap with the name and two-value size key it was loaded under, keeping it
 * both directly and through a weak reference; ImageLoader finds entries by matching the name and
 * both key values.
 */
package fentario.mchatcore.dispatch;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

final class BitmapCacheEntry
{
    final ImageLoader loader;
    String key;
    short[] keyPair;
    Bitmap bitmap;
    WeakReference weakBitmap;

    public BitmapCacheEntry(ImageLoader imageLoader, String key, short[] keyPair, Bitmap bitmap)
    {
        this.loader = imageLoader;
        this.key = key;
        this.keyPair = keyPair;
        this.bitmap = bitmap;
        this.weakBitmap = new WeakReference(bitmap);
    }

    public final boolean matches(String key, short[] keyPair)
    {
        return (this.key.equals(key)) && (this.keyPair[0] == keyPair[0]) && (this.keyPair[1] == keyPair[1]);
    }
}
