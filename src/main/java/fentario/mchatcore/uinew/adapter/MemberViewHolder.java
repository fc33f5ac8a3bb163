/*
 * Caches an invite-member row's avatar, checkbox, name, owner label and status text views, so
 * recycled rows skip lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MemberViewHolder {
    public ImageView avatar;
    public ImageView checkBox;
    public TextView name;
    public TextView nameSub;
    public TextView rightText;
    final InviteMemberAdapter adapter;

    MemberViewHolder(InviteMemberAdapter inviteMemberAdapter) {
        this.adapter = inviteMemberAdapter;
    }
}
