/*
 * Caches a lobby row's icon, title, invite text and start button, so recycled rows skip view
 * lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LobbyViewHolder {
    ImageView avatar;
    TextView name;
    TextView nameSub;
    TextView startButton;
    final LobbySessionAdapter adapter;

    LobbyViewHolder(LobbySessionAdapter lobbySessionAdapter) {
        this.adapter = lobbySessionAdapter;
    }
}
