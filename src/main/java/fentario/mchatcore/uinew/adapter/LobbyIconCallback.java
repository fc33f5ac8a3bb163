/*
 * Image-load result handler for LobbySessionAdapter rows that puts a loaded bitmap into the icon
 * view whose tag equals the game id it was built with.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

public final class LobbyIconCallback extends ImageTask {
    final LobbySessionAdapter adapter;
    private String localTag;

    public LobbyIconCallback(LobbySessionAdapter adapter, String tag) {
        this.adapter = adapter;
        this.localTag = tag;
    }

    @Override
    public final void onResult(Object args) {
        Object[] objs = (Object[]) ((Object[]) args);
        // The array's second slot holds the bitmap; getView clears the tag on rows that have a
        // local icon, so such a recycled row is not overwritten.
        if (objs[1] != null && (objs[1] instanceof Bitmap)) {
            ListView lv = (ListView) this.adapter.listViewRef.get();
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
