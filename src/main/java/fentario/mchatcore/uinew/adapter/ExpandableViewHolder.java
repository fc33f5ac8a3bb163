package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ExpandableViewHolder {
    public ImageView avatarImage;
    public ImageView subImage;
    public TextView nameView;
    public TextView subView;
    final FriendGroupExpandableAdapter adapter;

    ExpandableViewHolder(FriendGroupExpandableAdapter owner) {
        adapter = owner;
    }
}
