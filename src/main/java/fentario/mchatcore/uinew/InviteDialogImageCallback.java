/*
 * Image task that, on a result, shows a loaded Bitmap in the ImageView given at construction;
 * execute does nothing itself.
 */
package fentario.mchatcore.uinew;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

final class InviteDialogImageCallback extends ImageTask {
    
    final InviteDialogActivity activity;
    final ImageView imageView;

    InviteDialogImageCallback(InviteDialogActivity activity, ImageView imageView) {
        super();
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void execute() {

    }

    @Override
    public void onResult(Object obj) {
        // The result is an array whose second slot holds the image; a null or non-Bitmap entry
        // leaves the view unchanged.
        Object[] data = (Object[]) obj;
        if (data[1] != null) {
            if (data[1] instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data[1];
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
