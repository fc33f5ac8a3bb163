/*
 * Starts one daemon thread that runs an Android Looper and creates the MessageDispatcher singleton
 * on it, so the dispatcher's Handler binds to that looper if this is its first creation.
 */
package fentario.mchatcore.dispatch;

import android.os.Looper;

public final class LooperThread extends Thread
{
    private static LooperThread instance;

    private LooperThread()
    {
        super();
    }

    public static void launch()
    {
        if (instance == null)
        {
            instance = new LooperThread();
            instance.setDaemon(true);
            instance.start();
        }
    }

    public final void destroy()
    {
        Looper.myLooper().quit();
    }

    @Override
    public final void interrupt()
    {
        Looper.myLooper().quit();
        super.interrupt();
    }

    @Override
    public final void run()
    {
        Looper.prepare();

        MessageDispatcher.getInstance();
        Looper.loop();
    }
}
