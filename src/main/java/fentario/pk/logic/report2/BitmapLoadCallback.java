/*
 * Receives the result of an image load and puts the bitmap into the target ImageView. The result
 * is expected to be an Object array with the bitmap at index 1. Any other value at that index
 * leaves the view unchanged.
 */
package fentario.pk.logic.report2;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

public final class BitmapLoadCallback
extends ImageTask {
    final AlertPanelManager owner;
	final ImageView imageView;

    public BitmapLoadCallback(AlertPanelManager owner, ImageView imageView) {
        this.owner = owner;
		this.imageView = imageView;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void onResult(Object result) {
        Object[] data = (Object[]) result;
        if (data[1] != null && data[1] instanceof Bitmap) {
			this.imageView.setImageBitmap((Bitmap)data[1]);
        }
    }
}
