/*
 * Delivers a finished avatar load to RecommendAdapter's list. The result array carries the user id
 * at index 0 and the bitmap at index 1, and the bitmap goes into the ImageView tagged with that id
 * as an Integer. A non-Bitmap result, a collected ListView or a missing tagged row is ignored.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class RecommendIconCallback extends ImageTask {
    final RecommendAdapter owner;

    RecommendIconCallback(RecommendAdapter recommendAdapter) {
        this.owner = recommendAdapter;
    }
    
    @Override
    public final void execute() {
    }
    
    @Override
    public final void onResult(Object result) {
        Object[] res = (Object[]) result;
        int userId = ((Integer) res[0]).intValue();
        if (res[1] != null && (res[1] instanceof Bitmap)) {
            ListView listView = (ListView) this.owner.listRef.get();
            if (listView != null) {
                ImageView v = (ImageView) listView.findViewWithTag(Integer.valueOf(userId));
                if (v != null) {
                	v.setImageBitmap((Bitmap) res[1]);
                }
            }
        }
    }
}
