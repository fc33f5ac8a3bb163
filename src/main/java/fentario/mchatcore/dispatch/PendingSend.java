/*
 * Queued request sent as message type 23 with token, kind and flags; its ByteCallback receives the
 * reply's success flag and payload bytes.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.net.RequestDispatcher;

public final class PendingSend extends PendingRequest {
    public short flags = 0;
    public ByteCallback callback = null;

    public PendingSend(String key, long token, int kind, short flags, ByteCallback callback) {
        super.initFields(RequestDispatcher.nextRequestId(), key, token, kind);
        this.flags = flags;
        this.callback = callback;
    }
}
