/*
 * Receives finished avatar loads for ChatSessionAdapter and draws each bitmap into the view in the
 * adapter's ListView tagged with that user id.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class ChatSessionImageCallback extends ImageTask {
    final ChatSessionAdapter owner;

    ChatSessionImageCallback(ChatSessionAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onResult(Object object) {
        // Index 0 holds the Integer user id and index 1 the image; anything but a Bitmap at index
        // 1 is ignored.
        Object[] result = (Object[]) object;
        int userId = ((Integer) result[0]).intValue();
        if (result[1] != null && (result[1] instanceof Bitmap)) {
            ListView listView = (ListView) this.owner.listRef.get();
            if (listView != null) {
                // If the row has since been rebound to another user, no view carries the tag and
                // the bitmap is dropped.
                ImageView imageView = (ImageView) listView.findViewWithTag(Integer.valueOf(userId));
                if (imageView != null) {
                    imageView.setImageBitmap((Bitmap) result[1]);
                }
            }
        }
    }
}
