package fentario.mchatcore.dispatch;

/**
 * The result of a PendingSend: one downloaded chunk, handled under code 257. Codes 1 and -1 mean
 * failure, any other code success.
 */
final class BytesReply {
    final RequestQueue queue;
    int channel = 0;
    byte code = 0;
    long token = 0L;
    int kind = 0;
    short owner = 0;
    byte[] payload;

    public BytesReply(RequestQueue queue, int _channel, byte _code, long _token, int _kind, short _owner, byte[] _payload) {
        this.queue = queue;
        this.channel = _channel;
        this.code = _code;
        this.token = _token;
        this.kind = _kind;
        this.owner = _owner;
        this.payload = _payload;
    }
}
