/*
 * Queued request whose payload goes out through MessageFactory.buildAudio with its channel, token
 * and flags; its BoolCallback reports whether the reply or timeout meant success or failure.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.net.RequestDispatcher;

public final class PendingUpload extends PendingRequest {
    public short flags = 0;
    public byte[] payload = null;
    public BoolCallback callback = null;

    public PendingUpload(String key, long token, int kind, short flags, byte[] payload, BoolCallback callback) {
        super.initFields(RequestDispatcher.nextRequestId(), key, token, kind);
        this.flags = flags;
        this.payload = payload;
        this.callback = callback;
    }
}
