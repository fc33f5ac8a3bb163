/*
 * Lazily obtains the system Vibrator from ShellApp and plays a 100 ms vibration on request.
 */
package fentario.mchatcore.pushnotification;

import android.media.SoundPool;
import android.os.Vibrator;

import fentario.mchatcore.ShellApp;

public final class VibrationHelper {
    private static Vibrator vibrator = null;
    private static SoundPool soundPool = null;

    public static void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator)ShellApp.getInstance().getSystemService("vibrator");
        }
        // vibrate also initialises the Vibrator itself, so calling initVibrator first is optional.
        vibrator.vibrate(100L);
    }

    public static final void initVibrator() {
        if (vibrator != null) return;
        vibrator = (Vibrator)ShellApp.getInstance().getSystemService("vibrator");
    }
}
