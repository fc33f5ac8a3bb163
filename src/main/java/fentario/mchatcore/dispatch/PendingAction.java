/*
 * Queued request sent as message type 24 with token and kind; its Callback fires on reply or final
 * timeout.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.net.RequestDispatcher;

public final class PendingAction extends PendingRequest {
    public Callback callback = null;

    public PendingAction(String key, long token, int kind, Callback callback) {
        super.initFields(RequestDispatcher.nextRequestId(), key, token, kind);
        this.callback = callback;
    }
}
