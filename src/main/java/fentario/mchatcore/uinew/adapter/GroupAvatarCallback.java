/*
 * Applies a loaded game avatar to the GroupListAdapter row whose avatar view carries this
 * callback's tag, which the adapter sets to the game id.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class GroupAvatarCallback extends ImageTask {
    private Object imageTag;
    final GroupListAdapter adapter;

    public GroupAvatarCallback(GroupListAdapter aAdapter, Object aTag) {
        this.adapter = aAdapter;
        this.imageTag = aTag;
    }

    @Override
    public final void onResult(Object aData) {
        Object[] result = (Object[]) aData;
        // The bitmap sits at index 1 of the result array; anything else there, including null,
        // leaves the rows untouched.
        if (result[1] != null && result[1] instanceof Bitmap) {
            ListView listView = (ListView) adapter.listRef.get();
            if (listView != null) {
                ImageView image = (ImageView) listView.findViewWithTag(imageTag);
                if (image != null) {
                    image.setImageBitmap((Bitmap) result[1]);
                }
            }
        }
    }

    @Override
    public void execute() {
    }
}
