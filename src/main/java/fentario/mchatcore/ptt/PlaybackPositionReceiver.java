/*
 * Reacts to a broadcast by restarting active playback from its current position and then notifying
 * the player's playback listener.
 */
package fentario.mchatcore.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PlaybackPositionReceiver
extends BroadcastReceiver {
    final AudioPlayer manager;

    PlaybackPositionReceiver(AudioPlayer audioPlayer) {
        this.manager = audioPlayer;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The player is re-prepared at the same millisecond offset using the current speakerMode.
        // A failed restart is only printed, so the listener below is still notified.
        if (this.manager.playing && this.manager.mediaPlayer != null) {
            int n = this.manager.mediaPlayer.getCurrentPosition();
            try {
                this.manager.restartPlayback(this.manager.speakerMode, n);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (this.manager.playbackListener == null) return;
        this.manager.playbackListener.onUpdate();
    }
}
