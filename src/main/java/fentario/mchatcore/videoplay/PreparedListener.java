package fentario.mchatcore.videoplay;

import android.media.MediaPlayer;

/**
 * Hides the spinner (8 is GONE) once the media is ready.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final Player player;

    PreparedListener(Player player) {
        super();
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        this.player.progressBar.setVisibility(8);
    }
}
