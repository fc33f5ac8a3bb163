/*
 * Avatar-load result handler shared by every InviteMemberAdapter row. The result array's first
 * slot is the player id, which is boxed and used as the tag to find that row's ImageView, and the
 * second slot is the bitmap to set.
 */
package fentario.mchatcore.uinew.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import fentario.mchatcore.image.ImageTask;

final class MemberAvatarCallback extends ImageTask {
    final InviteMemberAdapter adapter;

    MemberAvatarCallback(InviteMemberAdapter inviteMemberAdapter) {
        this.adapter = inviteMemberAdapter;
    }

    @Override
    public final void onResult(Object args) {
        Object[] objs = (Object[]) ((Object[]) args);
        int playerId = ((Integer) objs[0]).intValue();
        if (objs[1] != null && (objs[1] instanceof Bitmap)) {
            ListView listView = (ListView) this.adapter.listViewRef.get();
            // Nothing happens once the list is gone or no row still carries that id.
            if (listView != null) {
                ImageView iv = (ImageView) listView.findViewWithTag(Integer.valueOf(playerId));
                if (iv != null) {
                    iv.setImageBitmap((Bitmap) objs[1]);
                }
            }
        }
    }

    @Override
    public final void execute() {
    }
}
