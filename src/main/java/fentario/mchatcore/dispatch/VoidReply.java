/*
 * Carries an action reply's request id, result code, token and kind; the channel selects the
 * action, while token and kind select related requests.
 */
package fentario.mchatcore.dispatch;

final class VoidReply {
    final RequestQueue owner;
    int channel = 0;
    byte code = 0;
    long token = 0L;
    int kind = 0;

    public VoidReply(RequestQueue _RequestQueue, int _channel, byte _code, long _token, int _kind) {
        this.owner = _RequestQueue;
        this.channel = _channel;
        this.code = _code;
        this.token = _token;
        this.kind = _kind;
    }
}
