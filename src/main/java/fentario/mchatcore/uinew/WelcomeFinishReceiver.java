/*
 * Broadcast receiver that finishes the welcome activity on any received intent, without looking at
 * its action or extras.
 */
package fentario.mchatcore.uinew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WelcomeFinishReceiver extends BroadcastReceiver {

    final WelcomeActivity activity;

    WelcomeFinishReceiver(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
