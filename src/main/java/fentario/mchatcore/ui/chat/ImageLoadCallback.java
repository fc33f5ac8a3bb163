/*
 * Receives image-load results for ChatMessageHolder avatars as an Object array: an Integer tag,
 * then the bitmap. It finds the view with that tag in the host's ListView and sets the bitmap
 * there; results that are not bitmaps, a null list or no match are ignored.
 */
package fentario.mchatcore.ui.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class ImageLoadCallback extends ImageTask {
    final ChatMessageHolder parent;
    
    ImageLoadCallback(ChatMessageHolder parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onResult(Object result) {
        Object args[] = (Object[]) result;
        int index = ((Integer) args[0]).intValue();
        if (args[1] != null && (args[1] instanceof Bitmap)) {
            ListView view = parent.host.getListView();
            if (view != null) {
                // The lookup is by tag instead of a kept view reference, so a row rebound under a
                // new tag is not overwritten.
                ImageView imageView = (ImageView) view.findViewWithTag(Integer.valueOf(index));
                if (imageView != null) {
                    imageView.setImageBitmap((Bitmap) args[1]);
                }
            }
        }
    }
    
    @Override
    public final void execute() {
    }
}
