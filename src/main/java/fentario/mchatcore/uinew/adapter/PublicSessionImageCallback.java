/*
 * Takes a loaded avatar and puts it into the row whose ImageView still carries the tag object
 * given at creation.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class PublicSessionImageCallback extends ImageTask {
  final PublicSessionAdapter adapter;

  private Object tag;

  public PublicSessionImageCallback(PublicSessionAdapter adapter, Object iChatImageTag) {
    this.adapter = adapter;
    this.tag = iChatImageTag;
  }

  @Override
  public final void onResult(Object obj) {
    // The result is read as an array whose element 1 is the bitmap; a null or non-bitmap there is
    // ignored.
    Object combined[] = (Object[]) obj;
    if (combined[1] != null && combined[1] instanceof Bitmap) {
      // Nothing happens if the ListView was collected or no visible view still has this tag, for
      // example after the row was rebound.
      ListView listView = (ListView) this.adapter.listViewRef.get();
      if (listView != null) {
        ImageView target = (ImageView) listView.findViewWithTag(tag);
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
