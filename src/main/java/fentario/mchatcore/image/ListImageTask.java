/*
 * Puts images into list rows in two ways. onResult takes an Object array of an Integer tag and
 * encoded bytes, finds the matching ImageView in the weakly held ListView by that tag, decodes it,
 * masks it with the frame when one is set, caches it under cacheKey and sets it as the view
 * background. execute instead reads payload, matches it against the tag field and draws on the
 * weakly referenced imageRef. This class overrides onResult, so delivery through onResult does not
 * reach execute.
 */
package fentario.mchatcore.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ReferenceCache;
import fentario.mchatcore.ui.chat.ChatScreen;
import fentario.mchatcore.util.StringUtil;

public final class ListImageTask extends ImageTask {
    private ChatScreen chatAdapter;
    private WeakReference listRef;
    public int tag;
    private WeakReference imageRef;
    private Drawable frame;
    private int reqWidth;
    private int reqHeight;
    private Bitmap fallbackBitmap = null;
    private ReferenceCache bitmapListener = null;
    private String cacheKey;

    public ListImageTask(ListView listView, ChatScreen chatAdapter, int reqWidth, int reqHeight, Drawable frame, Bitmap fallbackBitmap, String cacheKey, ReferenceCache bitmapListener) {
        listRef = new WeakReference(listView);
        this.chatAdapter = chatAdapter;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.frame = frame;
        this.fallbackBitmap = fallbackBitmap;
        this.bitmapListener = bitmapListener;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void reset() {
        super.reset();
    }

    @Override
    public final void onResult(Object dataObj) {
        // data[0] must be an Integer. Rows are found by tag, so a row now showing a different tag
        // yields null and the result is dropped.
        Object data[] = (Object[]) dataObj;
        int tagValue = (Integer) data[0];
        ListView listView = (ListView) listRef.get();
        if (listView != null) {
            ImageView imageView = (ImageView) listView.findViewWithTag(tagValue);
            if (imageView != null && data[1] != null && data[1] instanceof byte[]) {
                byte dataArray[] = (byte[]) data[1];
                Bitmap bitmapOrg = BitmapFactory.decodeByteArray(dataArray, 0, dataArray.length);
                if (bitmapOrg != null) {
                    // With a frame, the masked copy replaces the original, which is then recycled.
                    // Without a frame, the decoded bitmap itself is cached and shown, so it is not
                    // recycled.
                    Bitmap bitmapAll = frame != null ? StringUtil.maskBitmap(bitmapOrg, frame, reqWidth, reqHeight) : bitmapOrg;
                    if (frame != null) {
                        bitmapOrg.recycle();
                    }
                    if (bitmapListener != null) {
                        bitmapListener.put(cacheKey, bitmapAll);
                    }
                    // The image is set as the background drawable, not as the image content, so
                    // any image content already on the view stays in place.
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmapAll));
                }
            }
        }
    }

    @Override
    public final void execute() {
        ImageView view = null;
        if (imageRef != null) {
            view = (ImageView) imageRef.get();
            if (view != null && payload != null) {
                Object result[] = (Object[]) payload;
                // The payload's first element must equal this task's tag, for example 12 against
                // 12; otherwise the result is ignored.
                if (tag == (Integer) result[0]) {
                    // A null result with a fallback bitmap draws the fallback, masked to the
                    // requested size, only when a frame is set. Either way the method returns
                    // here.
                    if (result[1] == null && fallbackBitmap != null) {
                        if (frame != null) {
                            BitmapDrawable drawable = null;
                            Bitmap bitmap = fallbackBitmap;
                            if (frame != null) {
                                BitmapDrawable bitmapDrawableAll = new BitmapDrawable(StringUtil.maskBitmap(bitmap, frame, reqWidth, reqHeight));
                                drawable = bitmapDrawableAll;
                            } else {
                                drawable = new BitmapDrawable(bitmap);
                            }
                            view.setBackgroundDrawable(drawable);
                        }

                        return;
                    }
                    if (result[1] instanceof byte[]) {
                        byte rawData[] = (byte[]) result[1];
                        // The raw bytes are saved under the tag's decimal string before decoding,
                        // so they are stored even when decoding fails.
                        CacheFiles.saveChatHead(String.valueOf(tag), rawData);
                        Bitmap bitmapOrg = null;
                        // When both sizes are 0, the image is decoded at full size. Otherwise
                        // decodeBitmap is given only reqWidth, and reqHeight is used only for
                        // masking.
                        if (reqWidth == 0 && reqHeight == 0) {
                            bitmapOrg = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                        } else {
                            bitmapOrg = StringUtil.decodeBitmap(rawData, reqWidth);
                        }

                        if (bitmapOrg != null) {
                            BitmapDrawable drawable = null;
                            // Only the framed path builds a drawable and caches it. bitmapOrg is
                            // recycled afterwards because the masked copy is the one kept.
                            if (frame != null) {
                                Bitmap bitmapAll = StringUtil.maskBitmap(bitmapOrg, frame, reqWidth, reqHeight);
                                if (bitmapListener != null) {
                                    bitmapListener.put(cacheKey, bitmapAll);
                                }
                                drawable = new BitmapDrawable(bitmapAll);
                            }
                            if (drawable != null) {
                                view.setBackgroundDrawable(drawable);
                            }
                            bitmapOrg.recycle();
                        }
                    }
                }
            }
        }
    }

}
