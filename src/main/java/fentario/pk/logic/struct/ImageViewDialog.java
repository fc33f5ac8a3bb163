/*
 * Shows a full-size image overlay. showImage decodes the bytes with StringUtil.decodeBitmap,
 * passing the screen width, then displays the result and makes the image close the dialog when
 * tapped. onRelease clears the bitmap and the click listener before the container is emptied.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.util.StringUtil;

public final class ImageViewDialog extends DialogPanel {
    private View.OnClickListener clickListener = new ImageViewClickListener(this);

    public ImageViewDialog(ViewGroup container, ResultCallback callback) {
        super(container, callback);
    }

    @Override
    protected void onCreateContent() {
        inflateContent(LayoutRes.pk_dialog_chat_view_image_dialog);
    }

    public void showImage(byte[] body) {
        Bitmap bitmap = StringUtil.decodeBitmap(body, AppConfig.getScreenWidth());
        if (bitmap != null) {
            ImageView imageView = (ImageView) findView(ViewIds.pk_dialog_chat_view_image_image);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(clickListener);

            super.show();
        } else {
            // A failed decode never shows the container and also releases it, so this instance
            // cannot be shown again.
            dismiss();
        }
    }

    @Override
    protected void onRelease() {
        ImageView imageView = ((ImageView) findView(ViewIds.pk_dialog_chat_view_image_image));
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
        }
    }
}
