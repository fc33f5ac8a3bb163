/*
 * Injects one delete-key press and release through Instrumentation when the thread is started;
 * sendKeyDownUpSync blocks until the event is handled, and any failure is only logged.
 */
package fentario.mchatcore.util;

import android.app.Instrumentation;
import android.view.KeyEvent;

final class BackspaceKeyThread extends Thread
{
    final int keyCode = KeyEvent.KEYCODE_DEL;

    @Override
    public final void run()
    {
        try
        {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(keyCode);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
