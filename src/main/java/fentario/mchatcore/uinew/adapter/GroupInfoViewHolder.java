/*
 * Holds the avatar, name, owner subtitle and status views of one group member row; the byte-taking
 * constructor only forwards to the private one and ignores its argument.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupInfoViewHolder {
    public ImageView avatar;
    final GroupInfoAdapter owner;
    public TextView nameView;
    public TextView statusView;
    public TextView subtitleView;

    private GroupInfoViewHolder(GroupInfoAdapter groupInfoAdapter) {
        this.owner = groupInfoAdapter;
    }

    GroupInfoViewHolder(GroupInfoAdapter groupInfoAdapter, byte b) {
        this(groupInfoAdapter);
    }
}
