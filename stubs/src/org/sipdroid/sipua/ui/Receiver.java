// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import fentario.pk.voip.VoipEngine;

/**
 * Passes phone, headset and Bluetooth broadcasts on to the engine, and sets its alarms.
 */
public class Receiver extends BroadcastReceiver {

    /** The context the engine runs in. */
    public static Context d_3;

    private static boolean onHold;

    /** Sets a one-shot alarm to the receiver class in the given seconds; 0 cancels it. */
    public static void a(int seconds, Class<?> receiver) {
        final AlarmManager am = (AlarmManager) d_3.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pi = PendingIntent.getBroadcast(d_3, 0, new Intent(d_3, receiver), PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        if (seconds > 0) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + seconds * 1000L, pi);
        }
    }

    /** Registered; nothing to show in the stand-in. */
    public static void a() {
    }

    /** About to register; nothing to show in the stand-in. */
    public static void b() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final VoipEngine engine = VoipEngine.getInstance();
        final String action = intent.getAction();
        if (engine == null || action == null) {
            return;
        }
        final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            engine.setHeadsetOn(intent.getIntExtra("state", 0) == 1);
        } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            engine.onBluetoothDeviceConnected(device);
        } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
            engine.onBluetoothDeviceDisconnected(device);
        } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_DISCONNECTED) {
                engine.onBluetoothOff();
            }
        } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED) || action.equals("android.media.SCO_AUDIO_STATE_CHANGED")) {
            engine.setScoConnected(intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1) == AudioManager.SCO_AUDIO_STATE_CONNECTED);
        } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // A phone call holds the VoIP call until the phone is idle again.
            final boolean phoneBusy = !TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
            if (phoneBusy != onHold) {
                onHold = phoneBusy;
                engine.toggleHold();
            }
        }
    }
}
