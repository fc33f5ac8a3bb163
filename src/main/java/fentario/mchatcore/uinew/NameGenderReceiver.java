/*
 * Broadcast receiver for NameGenderActivity. On a connectivity change it posts callback task 8194
 * if a network is connected. It finishes the activity when either the profile-setup-finished
 * broadcast or the registration-and-login-succeeded broadcast arrives.
 */
package fentario.mchatcore.uinew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;

final class NameGenderReceiver extends BroadcastReceiver {
    
    final NameGenderActivity activity;
    
    NameGenderReceiver(NameGenderActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo activeNetInfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();
            // Connectivity broadcasts also arrive on disconnect. This check skips those cases,
            // including when there is no active network and getActiveNetworkInfo returns null.
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                CallbackTask task = new CallbackTask(activity, 8194);
                task.post(null);
            }
        }
        else if (action.equals("fentario.mchatcore.ShellApp.on_finished_setup_profile")) {
            activity.finish();
        }
        else if (action.equals("fentario.mchatcore.ShellApp.on_reg_and_login_succeeded")) {
            activity.finish();
        }
    }
    
}
