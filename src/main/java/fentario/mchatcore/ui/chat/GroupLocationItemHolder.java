package fentario.mchatcore.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Map image and address text of a location row, tied to its parent holder.
 */
public final class GroupLocationItemHolder {
    final ChatMessageViewHolder parent;
    ImageView mapView;
    TextView addressView;

    public GroupLocationItemHolder(ChatMessageViewHolder parent) {
        this.parent = parent;
    }
}
