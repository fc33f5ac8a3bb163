// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fentario.pk.voip.VoipEngine;

/**
 * Alarm set by Receiver.a(int, Class): time for the engine's keep-alive.
 */
public class LoopAlarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final VoipEngine engine = VoipEngine.getInstance();
        if (engine != null) {
            engine.sendKeepAlive();
        }
    }
}
