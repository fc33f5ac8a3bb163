/*
 * Completion handler for member avatar loads: takes a result array of account id and image, and if
 * the image is a Bitmap and the list view still exists, finds the avatar tagged with that boxed id
 * and sets the bitmap; execute does nothing.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

 final class ListImageCallback extends ImageTask {
    final BaseListAdapter adapter;

    ListImageCallback(BaseListAdapter owner) {
        adapter = owner;
    }

    @Override
    public final void onResult(Object object) {
        Object[] objects = (Object[]) object;
        // Index 0 must be an Integer, and this cast runs before the Bitmap check.
        int accountId = ((Integer) objects[0]).intValue();
        if (objects[1] != null && (objects[1] instanceof Bitmap)) {
            ListView listView = (ListView) adapter.listViewRef.get();
            if (listView != null) {
                // The boxed id matches the Integer tag set in BaseListAdapter.getView; a row
                // recycled to another user no longer matches and is left alone.
                ImageView avatar = (ImageView) listView.findViewWithTag(Integer.valueOf(accountId));
                if (avatar != null) {
                    avatar.setImageBitmap((Bitmap) objects[1]);
                }
            }
        }
    }

    @Override
    public final void execute() {
    }
}
