/*
 * Caches the avatar, two text lines and two buttons of one request row, found once at inflation
 * and reused when the view is recycled.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class GroupRequestViewHolder {
    public ImageView avatar;
    public Button acceptButton;
    public TextView nameView;
    public Button refuseButton;
    public TextView subView;
    final GroupRequestAdapter adapter;

    GroupRequestViewHolder(GroupRequestAdapter owner) {
        adapter = owner;
    }
}
