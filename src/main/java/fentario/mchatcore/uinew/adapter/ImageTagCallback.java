/*
 * Image-load result handler that puts a loaded bitmap into the ImageView, in a GameInviteAdapter's
 * list, whose tag equals the tag given at construction.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

public final class ImageTagCallback extends ImageTask {
    final GameInviteAdapter adapter;
    private Object localTag;

    public ImageTagCallback(GameInviteAdapter adapter, Object tag) {
        this.adapter = adapter;
        this.localTag = tag;
    }

    @Override
    public final void onResult(Object args) {
        Object[] objs = (Object[]) ((Object[]) args);
        // The result array's second slot holds the bitmap; if the list is gone or no row still
        // carries the tag, the bitmap is dropped.
        if (objs[1] != null && (objs[1] instanceof Bitmap)) {
            ListView lv = (ListView) this.adapter.listView.get();
            if (lv != null) {
                ImageView iv = (ImageView) lv.findViewWithTag(this.localTag);
                if (iv != null) {
                    iv.setImageBitmap((Bitmap) objs[1]);
                }
            }
        }
    }

    @Override
    public final void execute() {
    }
}
