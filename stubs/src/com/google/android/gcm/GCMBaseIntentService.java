// Stand-in for GCM's base intent service (com.google.android.gcm), which the app's GCMIntentService
// extends: on its worker thread it hands the app the registration id and each message that
// GCMBroadcastReceiver passes on.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if (GCMRegistrar.RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
