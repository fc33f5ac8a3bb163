/*
 * Receives the result of an asynchronous avatar load and puts it into the given ImageView; execute
 * does nothing. A null or non-Bitmap element leaves the current image untouched.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;
import android.widget.ImageView;

import fentario.mchatcore.image.ImageTask;

final class MemberProfileAvatarCallback extends ImageTask {
    final MemberProfilePanel panel;
    final ImageView avatar;

    MemberProfileAvatarCallback(MemberProfilePanel panel, ImageView avatar) {
        this.panel = panel;
        this.avatar = avatar;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onResult(Object v) {
        // the loaded bitmap arrives at index 1
        Object[] values = (Object[]) v;
        if (values[1] != null && values[1] instanceof Bitmap) {
            avatar.setImageBitmap((Bitmap) values[1]);
        }
    }
}
