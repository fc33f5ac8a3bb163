/*
 * Caches one lobby row's avatar, texts and join button so GameLobbyAdapter rebinds recycled rows
 * without view lookups.
 */
package fentario.mchatcore.uinew.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class GameLobbyViewHolder {
    ImageView avatar;
    TextView nameView, subView;
    TextView button;
    final GameLobbyAdapter adapter;

    GameLobbyViewHolder(GameLobbyAdapter aAdapter) {
        this.adapter = aAdapter;
    }
}
