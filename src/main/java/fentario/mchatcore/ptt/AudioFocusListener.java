/*
 * Tracks whether the player currently holds audio focus by setting the shared AudioPlayer's
 * audioFocusHeld flag from the system focus callbacks.
 */
package fentario.mchatcore.ptt;

import android.media.AudioManager;
import android.util.Log;

final class AudioFocusListener
implements AudioManager.OnAudioFocusChangeListener {
    final AudioPlayer manager;

    AudioFocusListener(AudioPlayer audioPlayer) {
        this.manager = audioPlayer;
    }

    @Override
    public final void onAudioFocusChange(int n) {
        // The cases are the standard AudioManager focus codes: 1, 2 and 3 are the three gain kinds
        // and set the flag. -1 and -2 (loss, transient loss) clear it, and -3 (transient loss that
        // may duck) falls out of the switch to clear it below. Any other code is only logged and
        // leaves the flag unchanged.
        switch (n) {
            default: {
                StringBuilder stringBuilder = new StringBuilder("AudioFocusChange focus = ");
                stringBuilder.append(n);
                Log.i((String)"MediaPlayerManager", (String)stringBuilder.toString());
                return;
            }
            case 3: {
                Log.i((String)"MediaPlayerManager", (String)"AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                this.manager.audioFocusHeld = true;
                return;
            }
            case 2: {
                Log.i((String)"MediaPlayerManager", (String)"AudioFocusChange AUDIOFOCUS_GAIN_TRANSIENT");
                this.manager.audioFocusHeld = true;
                return;
            }
            case 1: {
                Log.i((String)"MediaPlayerManager", (String)"AudioFocusChange AUDIOFOCUS_GAIN");
                this.manager.audioFocusHeld = true;
                return;
            }
            case -1: 
            case -2: {
                this.manager.audioFocusHeld = false;
                return;
            }
            case -3: 
        }
        this.manager.audioFocusHeld = false;
    }
}
