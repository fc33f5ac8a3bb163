/*
 * Like CallbackTask, but it holds its ResultCallback weakly: execute passes key and payload only
 * if the listener is still reachable. When keepAlive is set, reset keeps the listener and key; the
 * payload is cleared either way. onLocation goes through post, so the fix reaches the listener via
 * execute.
 */
package fentario.mchatcore.image;

import android.location.Location;

import java.lang.ref.WeakReference;

import fentario.mchatcore.ResultCallback;

public final class WeakCallbackTask extends ImageTask {
    public boolean keepAlive;
    private WeakReference listenerRef;
    private int key;

    @Override
    public final void reset() {
        if (!keepAlive && listenerRef != null) {
            key = -1;
            listenerRef.clear();
            listenerRef = null;
        }

        super.reset();
    }

    /**
     * Hands a new fix to the listener through the UI thread.
     */
    public final void onLocation(Location location) {
        post(location);
    }

    @Override
    public final void execute() {
        ResultCallback callback = null;
        if (listenerRef != null) {
            callback = (ResultCallback) listenerRef.get();
        }

        if (callback != null) {
            callback.onResult(key, payload);
        }

    }
}
