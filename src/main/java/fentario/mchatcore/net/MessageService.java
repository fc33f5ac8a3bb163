/*
 * Sticky service whose only work runs on an intent with action "_start_im_thread": it refreshes
 * PacketDispatcher's config and launches the dispatch looper thread. Binding is refused by
 * returning null.
 */
package fentario.mchatcore.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fentario.mchatcore.AppConfig;

public class MessageService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        AppConfig.isTestMode();
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        // START_STICKY restarts can deliver a null intent, so the null check comes before the
        // action is read.
        if (intent != null && "_start_im_thread".equals(intent.getAction())) {

            AppConfig.isTestMode();

            PacketDispatcher.refreshConfig();
            fentario.mchatcore.dispatch.LooperThread.launch();
        }

        AppConfig.isTestMode();

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

}
