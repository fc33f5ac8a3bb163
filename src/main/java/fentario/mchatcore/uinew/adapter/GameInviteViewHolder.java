package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GameInviteViewHolder {
    public ImageView avatar;
    public TextView name;
    public TextView nameSub;
    public TextView rightText;
    public TextView statusText;
    final GameInviteAdapter adapter;

    GameInviteViewHolder(GameInviteAdapter gameInviteAdapter) {
        this.adapter = gameInviteAdapter;
    }
}
