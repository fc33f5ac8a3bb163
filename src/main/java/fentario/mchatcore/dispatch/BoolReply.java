/*
 * Holds one upload reply's request id, result code, token and flag until RequestQueue's code 256
 * case matches it by channel.
 */
package fentario.mchatcore.dispatch;

final class BoolReply {
    final RequestQueue owner;
    int channel = 0;
    byte code = 0;
    long token = 0L;
    short flag = 0;

    public BoolReply(RequestQueue owner, int _channel, byte _code, long _token, short _flag) {
        this.owner = owner;
        this.channel = _channel;
        this.code = _code;
        this.token = _token;
        this.flag = _flag;
    }
}
