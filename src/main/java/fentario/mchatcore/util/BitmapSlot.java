/*
 * One cache entry: an int key, with -1 meaning empty, and its bitmap.
 */
package fentario.mchatcore.util;

import android.graphics.Bitmap;

public final class BitmapSlot {
    public BitmapSlot() {
        this.reset();
    }
    public final void reset() {
        this.key = -1;
        this.bitmap = null;
    }
    int key;
    Bitmap bitmap;
}
