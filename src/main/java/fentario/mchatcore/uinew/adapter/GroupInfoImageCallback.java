/*
 * Receives finished avatar loads for GroupInfoAdapter and draws each bitmap into the view in the
 * adapter's ListView tagged with that user id.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class GroupInfoImageCallback extends ImageTask {
    final GroupInfoAdapter owner;

    GroupInfoImageCallback(GroupInfoAdapter groupInfoAdapter) {
        this.owner = groupInfoAdapter;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onResult(Object object) {
        // Index 0 holds the Integer user id and index 1 the image; a result whose image is not a
        // Bitmap is ignored, as is one whose list or tagged view is gone.
        Object[] result = (Object[]) object;
        int userId = ((Integer) result[0]).intValue();
        if (result[1] != null && (result[1] instanceof Bitmap)) {
            ListView listView = (ListView) this.owner.listRef.get();
            if (listView != null) {
                ImageView avatar = (ImageView) listView.findViewWithTag(Integer.valueOf(userId));
                if (avatar != null) {
                    avatar.setImageBitmap((Bitmap) result[1]);
                }
            }
        }
    }
}
