/*
 * Image-load callback that finds an avatar view in the adapter's list by the tag given at
 * construction and sets the loaded bitmap on it; execute does nothing.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

public final class AvatarLoadCallback extends ImageTask {
    final GroupNotificationAdapter adapter;
    Object tag;

    public AvatarLoadCallback(GroupNotificationAdapter owner, Object id) {
        adapter = owner;
        tag = id;
    }

    @Override
    public final void onResult(Object params) {
        Object[] args = (Object[]) params;
        // Index 1 of the result array holds the loaded image; a null or non-Bitmap result leaves
        // the view unchanged.
        if (args[1] != null && (args[1] instanceof Bitmap)) {
            // If the row was recycled and retagged, findViewWithTag returns null and the loaded
            // image is dropped.
            ImageView avatar = (ImageView) adapter.listView.findViewWithTag(tag);
            if (avatar != null) {
                avatar.setImageBitmap((Bitmap) args[1]);
            }
        }
    }

    @Override
    public final void execute() {
    }
}
