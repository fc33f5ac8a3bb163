package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

/**
 * Puts a loaded avatar ({Integer tag, Bitmap}) into the row view still tagged with it.
 */
final class ActiveSessionImageCallback extends ImageTask {
    final ActiveSessionListAdapter adapter;

    ActiveSessionImageCallback(ActiveSessionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onResult(Object obj) {
        Object[] result = (Object[]) obj;
        if (result[1] instanceof Bitmap) {
            ListView listView = (ListView) adapter.listViewRef.get();
            if (listView != null) {
                ImageView target = (ImageView) listView.findViewWithTag(result[0]);
                if (target != null) {
                    target.setImageBitmap((Bitmap) result[1]);
                }
            }
        }
    }

    @Override
    public final void execute() {
    }
}
