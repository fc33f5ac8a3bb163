// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;

import org.sipdroid.sipua.ui.Receiver;

/**
 * Routes call audio to a Bluetooth headset over SCO.
 */
public class a {

    private static AudioManager audio() {
        return (AudioManager) Receiver.d_3.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Whether the device can use SCO outside phone calls. */
    public static boolean c() {
        return audio().isBluetoothScoAvailableOffCall();
    }

    /** Whether Bluetooth is on. */
    public static boolean b() {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void a(boolean on) {
        final AudioManager am = audio();
        if (on) {
            am.startBluetoothSco();
        } else {
            am.stopBluetoothSco();
        }
        am.setBluetoothScoOn(on);
    }

    /** Resets before routing changes; nothing is cached here. */
    public static void a() {
    }
}
