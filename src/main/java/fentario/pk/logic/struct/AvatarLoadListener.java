/*
 * Fills a GroupProfileView's avatar once an image load finishes, using the second element of the
 * result array only when it is a Bitmap; execute does nothing.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;

import fentario.mchatcore.image.ImageTask;

final class AvatarLoadListener extends ImageTask {
    final GroupProfileView owner;

    AvatarLoadListener(GroupProfileView owner) {
        this.owner = owner;
    }

    @Override
    public void execute() {
    }

    @Override
    public void onResult(Object result) {
        Object[] objs = (Object[]) result;
        if (objs[1] != null && (objs[1] instanceof Bitmap))
            owner.avatarView.setImageBitmap((Bitmap) objs[1]);
    }
}
