/*
 * Caches up to three bitmaps keyed by int in BitmapSlot entries, where key -1 marks an empty slot.
 * put fills an empty slot or replaces the entry whose key is farthest from the new one, recycling
 * the old bitmap, while clear and evictFrom recycle and empty slots. Every public method is
 * synchronized on the cache.
 */
package fentario.mchatcore.util;

import android.graphics.Bitmap;

public final class BitmapCache {
    private final BitmapSlot[] slots;

    public BitmapCache() {
        slots = new BitmapSlot[3];

        for (int i = 0; i < slots.length; i++) {
            slots[i] = new BitmapSlot();
        }
    }

    private BitmapSlot findSlot(int key) {
        for (BitmapSlot slot : slots) {
            if (key == slot.key) {
                return slot;
            }
        }
        return null;
    }

    public final synchronized Bitmap get(int key) {
        BitmapSlot slot = findSlot(key);
        return (slot == null) ? null : slot.bitmap;
    }

    public final synchronized void clear() {
        for (BitmapSlot slot : slots) {
            if (slot.bitmap != null) {
                slot.bitmap.recycle();
                slot.bitmap = null;
            }
            slot.reset();
        }
    }

    public final synchronized void put(int key, Bitmap bmp) {
        // A key that is already present keeps its old bitmap, and the passed bmp is neither stored
        // nor recycled.
        if (findSlot(key) == null) {
            BitmapSlot slot = null;

            // Use an empty slot if there is one, otherwise replace the entry farthest from the key
            int minDist = -1;
            for (BitmapSlot s : slots) {
                if (s.key == -1) {
                    slot = s;
                    break;
                }
                int dist = Math.abs(key - s.key);
                // minDist starts at -1, so the first filled slot is always a candidate, and ties
                // keep the earlier slot. Example: with keys 2, 5 and 9 and new key 6, the
                // distances are 4, 1 and 3, so the slot holding key 2 is replaced.
                if (dist > minDist) {
                    minDist = dist;
                    slot = s;
                }
            }
            if (slot.bitmap != null) {
                slot.bitmap.recycle();
            }
            slot.key = key;
            slot.bitmap = bmp;
        }
    }

    public final synchronized void evictFrom(int key) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].key >= key) {
                slots[i].bitmap.recycle();
                slots[i].bitmap = null;
                slots[i] = new BitmapSlot();
            }
        }
    }
}
