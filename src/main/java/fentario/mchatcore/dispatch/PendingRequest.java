/*
 * State shared by every queued request: channel holds the id that replies are matched on, while
 * sent, sentTime and retryCount drive sending and timeouts.
 */
package fentario.mchatcore.dispatch;

public abstract class PendingRequest {
    public int retryCount = 0;
    public boolean sent = false;
    public long sentTime = 0L;
    public int channel = 0;
    public String key = null;
    public long token = 0L;
    public int kind = 0;

    public final void initFields(int initChannel, String initKey, long initToken, int initKind) {
        this.channel = initChannel;
        this.key = initKey;
        this.token = initToken;
        this.kind = initKind;
    }
}
