package fentario.mchatcore.uinew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;

/**
 * Connectivity receiver of the two verify screens. When the network comes back it posts the code
 * that hides their network error dialog: 8197 on the auto screen, 8199 on the manual one.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {

    final ResultCallback activity;
    final int code;

    NetworkChangeReceiver(VerifySmsCodeAutoActivity activity) {
        this.activity = activity;
        this.code = 8197;
    }

    NetworkChangeReceiver(VerifySmsCodeActivity activity) {
        this.activity = activity;
        this.code = 8199;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo netinfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                new CallbackTask(activity, code).post(null);
            }
        }
    }
}
