/*
 * Image callback that puts a loaded bitmap into a profile dialog's person image; execute does
 * nothing, so all the work is in onResult.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;
import android.widget.ImageView;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.ImageTask;

final class AvatarCallback extends ImageTask {
    final PersonProfileDialog panel;

    AvatarCallback(PersonProfileDialog panel) {
        this.panel = panel;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onResult(Object data) {
        Object[] result = (Object[]) data;
        // Expects an array whose second slot holds the image; a value that is not a Bitmap, null
        // included, leaves the view as it was.
        if (result[1] != null && (result[1] instanceof Bitmap)) {
            ((ImageView) this.panel.profileView.findViewById(ViewIds.person_image)).setImageBitmap((Bitmap) result[1]);
        }
    }
}
