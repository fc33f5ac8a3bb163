/*
 * Shows the finished avatar load on the owning GroupDetailPage, but only when the second slot of
 * the result array holds a Bitmap; any other result leaves the current image.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;

import fentario.mchatcore.image.ImageTask;

final class AvatarLoadCallback extends ImageTask {
    final GroupDetailPage owner;

    AvatarLoadCallback(GroupDetailPage page) {
        this.owner = page;
    }

    @Override
    public final void execute() {
    }

    @Override
    public final void onResult(Object r) {
        Object[] res = (Object[]) r;
        if (res[1] != null && (res[1] instanceof Bitmap)) {
            this.owner.avatarView.setImageBitmap((Bitmap) res[1]);
        }
    }
}
