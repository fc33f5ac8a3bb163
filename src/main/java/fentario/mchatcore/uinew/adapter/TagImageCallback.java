/*
 * Delivers a loaded avatar to a SearchableSessionListAdapter row by finding the ImageView whose
 * tag equals the Integer id in the result.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class TagImageCallback extends ImageTask {
  final SearchableSessionListAdapter adapter;

  TagImageCallback(SearchableSessionListAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public final void onResult(Object obj) {
    Object combined[] = (Object[]) obj;
    // Element 0 must be an Integer and is read even when no bitmap arrived; findViewWithTag boxes
    // iTag again and compares it with equals.
    int iTag = ((Integer) combined[0]).intValue();

    // A result that is not a bitmap, a collected ListView or no view with this tag each leave the
    // screen unchanged.
    if (combined[1] != null && combined[1] instanceof Bitmap) {
      ListView listView = (ListView) this.adapter.listViewRef.get();
      if (listView != null) {
        ImageView target = (ImageView) listView.findViewWithTag(iTag);
        if (target != null) {
          target.setImageBitmap((Bitmap) combined[1]);
        }
      }
    }
  }

  @Override
  public final void execute() {
  }
}
