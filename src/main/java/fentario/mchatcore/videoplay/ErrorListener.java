/*
 * Playback error callback that keeps the Player but returns false, marking every error as not
 * handled here.
 */
package fentario.mchatcore.videoplay;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final Player player;

    ErrorListener(Player player) {
        super();
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
