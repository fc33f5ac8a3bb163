package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ExpandableViewHolder {
    public ImageView avatarImage;
    public ImageView subImage;
    public TextView nameView;
    public TextView subView;
    final SessionListAdapter4 adapter;

    ExpandableViewHolder(SessionListAdapter4 owner) {
        adapter = owner;
    }
}
