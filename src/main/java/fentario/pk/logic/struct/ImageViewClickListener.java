/*
 * Dismisses the image dialog when the displayed image itself is tapped; clicks on any other view
 * are ignored.
 */
package fentario.pk.logic.struct;

import android.view.View;

final class ImageViewClickListener implements View.OnClickListener {
    final ImageViewDialog owner;

    ImageViewClickListener(ImageViewDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == fentario.mchatcore.ViewIds.pk_dialog_chat_view_image_image) {
            owner.dismiss();
        }
    }
}
