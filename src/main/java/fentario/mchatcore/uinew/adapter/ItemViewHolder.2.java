package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    public ImageView avatar;
    public TextView name;
    public TextView nameSub;
    public TextView rightText;
    public TextView statusText;
    final GameInviteAdapter adapter;

    ItemViewHolder(GameInviteAdapter gameInviteAdapter) {
        this.adapter = gameInviteAdapter;
    }
}
