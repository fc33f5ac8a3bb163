/*
 * Broadcast receiver for the phone registration screen. It reacts to two actions: a connectivity
 * change and the registration-and-login success broadcast.
 */
package fentario.mchatcore.uinew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;

final class RegByPhoneNumReceiver extends BroadcastReceiver {

    final RegByPhoneNumActivity activity;

    RegByPhoneNumReceiver(RegByPhoneNumActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            NetworkInfo netinfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();

            // Only a change that leaves an active, connected network posts CallbackTask code 8196;
            // losing the connection is ignored.
            if (null != netinfo && netinfo.isConnected())
            {
                new CallbackTask(activity, 8196).post(null);
            }
        }
        else if (action.equals("fentario.mchatcore.ShellApp.on_reg_and_login_succeeded"))
        {
            // A successful registration and login closes the registration screen.
            activity.finish();
        }

    }
}
