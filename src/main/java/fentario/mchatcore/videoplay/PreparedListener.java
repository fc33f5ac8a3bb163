/*
 * Holds the Player that created it and, on preparation, sets the player's progress bar to GONE so
 * the spinner no longer takes layout space.
 */
package fentario.mchatcore.videoplay;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Hides the spinner once the media is ready.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final Player player;

    PreparedListener(Player player) {
        super();
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.player.progressBar.setVisibility(View.GONE);
    }
}
