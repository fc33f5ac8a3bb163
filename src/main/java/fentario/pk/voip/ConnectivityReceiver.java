/*
 * Passes each connectivity broadcast to the running engine as the currently active network, which
 * is null when none is up.
 */
package fentario.pk.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

final class ConnectivityReceiver extends BroadcastReceiver {

    final testActivity activity;

    ConnectivityReceiver(testActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final VoipEngine engine = VoipEngine.getInstance();
        // Broadcasts that arrive before VoipEngine.init or after destroy are dropped, because
        // getInstance then returns null.
        if (engine != null) {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            engine.onNetworkChanged(cm.getActiveNetworkInfo());
        }
    }

};
