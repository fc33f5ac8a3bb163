package fentario.mchatcore;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import fentario.mchatcore.pushnotification.PushClient;

/**
 * The app's part of GCM: the registration id becomes PushClient's token, and each pushed
 * message's JSON goes to its push handling.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onRegistered(Context context, String registrationId) {
        PushClient.getInstance().saveToken(registrationId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        PushClient.getInstance().onPushMessage(intent.getStringExtra("message"));
    }
}
