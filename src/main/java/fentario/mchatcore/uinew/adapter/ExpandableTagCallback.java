package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

/**
 * Puts a loaded image into whichever view of the expandable list still carries the tag; with no
 * tag given, the result's own key (a user id) is the tag.
 */
final class ExpandableTagCallback extends ImageTask {
    private Object imageTag;
    final SessionExpandableAdapter adapter;

    ExpandableTagCallback(SessionExpandableAdapter adapter, Object tag) {
        this.adapter = adapter;
        this.imageTag = tag;
    }

    @Override
    public final void onResult(Object aData) {
        Object[] result = (Object[]) aData;
        if (result[1] != null && result[1] instanceof Bitmap) {
            ExpandableListView listView = (ExpandableListView) adapter.listRef.get();
            if (listView != null) {
                ImageView image = (ImageView) listView.findViewWithTag(imageTag != null ? imageTag : result[0]);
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
