/*
 * Lazily created single instance that holds one reference-counted partial wake lock, built on the
 * first acquire using that call's tag; tags passed to later calls are ignored.
 */
package fentario.mchatcore;

import android.os.PowerManager;

public final class WakeLockManager {
    private static WakeLockManager instance = null;

    public static WakeLockManager getInstance() {
        if (instance == null)
            instance = new WakeLockManager();
        return instance;
    }

    private PowerManager.WakeLock wakeLock = null;
    private PowerManager.WakeLock countedWakeLock = null;

    public synchronized void acquireWakeLock(int timeout, String tag) {
        if (countedWakeLock == null) {
            countedWakeLock = ShellApp.getPowerManager().newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK,
                    tag);
            countedWakeLock.setReferenceCounted(true);
        }
        // Each call adds one hold, which the platform releases after timeout milliseconds.
        countedWakeLock.acquire(timeout);
    }
}
