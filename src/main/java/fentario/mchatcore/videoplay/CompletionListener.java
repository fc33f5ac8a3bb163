/*
 * Finishes the owning Player activity when playback reaches the end, closing the screen.
 */
package fentario.mchatcore.videoplay;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final Player player;

    CompletionListener(Player player) {
        super();
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.player.finish();
    }
}
