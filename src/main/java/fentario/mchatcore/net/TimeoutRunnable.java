/*
 * Task that ConnectionHandler.scheduleTimeout posts 180 s after a disconnect or failed connect.
 * When it runs, its only effect is a call to AppConfig.isTestMode while the link is down.
 */
package fentario.mchatcore.net;

import fentario.mchatcore.AppConfig;

final class TimeoutRunnable implements Runnable
{
    final ConnectionHandler handler;

    TimeoutRunnable(ConnectionHandler connectionhandler)
    {
        handler = connectionhandler;
    }

    @Override
    public final void run()
    {
        if(!ConnectionHandler.isConnected())
            AppConfig.isTestMode();
    }
}
