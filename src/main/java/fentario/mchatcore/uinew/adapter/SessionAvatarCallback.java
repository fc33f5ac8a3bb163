/*
 * One instance serves every row of a SessionListAdapter: instead of holding a tag, it takes the
 * number in the first element of each result and draws on the avatar view tagged with it.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class SessionAvatarCallback extends ImageTask {
    final SessionListAdapter adapter;
    
    SessionAvatarCallback(SessionListAdapter aAdapter) {
        this.adapter = aAdapter;
    }

    @Override
    public final void onResult(Object aData) {
        Object[] result = (Object[]) aData;
        int tag = ((Integer) result[0]).intValue();
        if (result[1] != null && result[1] instanceof Bitmap) {
            ListView listView = (ListView) adapter.listRef.get();
            if (listView != null) {
                // The int is boxed to an Integer here, so it matches the Integer categoryId tags
                // by value.
                ImageView image = (ImageView) listView.findViewWithTag(tag);
                if (image != null) {
                    image.setImageBitmap((Bitmap) result[1]);
                }
            }
        }
    }

    @Override
    public void execute() { }
}
