/*
 * Delivers a posted payload to a ResultCallback along with the integer key given at construction.
 * reset sets the key to -1 and drops both listener and payload, so a later execute does nothing.
 */
package fentario.mchatcore.image;

import fentario.mchatcore.ResultCallback;

public final class CallbackTask extends ImageTask {
    public int key = -1;
    private ResultCallback listener = null;

    public CallbackTask(ResultCallback listener, int key) {
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final void reset() {
        key = -1;
        if (listener != null) {
            listener = null;
        }

        if (payload != null) {
            payload = null;
        }
    }

    @Override
    public final void execute() {
        if (listener != null) {
            listener.onResult(key, payload);
        }

    }
}
