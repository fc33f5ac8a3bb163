// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.a.c.g;

/**
 * SIP provider bound to the local address on port 5060 with the stack's default transport.
 * The stand-in has no transport: nothing is sent.
 */
public class g {

    final String viaAddress;
    final int port = 5060;
    final String transport;
    org.a.a.b outboundProxy;
    public boolean halted;

    public g(String viaAddress) {
        this.viaAddress = viaAddress;
        this.transport = i.b_3 != null && i.b_3.length > 0 ? i.b_3[0] : "udp";
    }

    public int c() {
        return port;
    }

    public String d() {
        return transport;
    }

    /** Whether an outbound proxy is set. */
    public boolean f() {
        return outboundProxy != null;
    }

    public void a(org.a.a.b proxy) {
        outboundProxy = proxy;
    }

    /** Sends a raw message (a keep-alive) to the outbound proxy; no transport here. */
    public void a(String message) {
    }

    public void a() {
        halted = true;
        outboundProxy = null;
    }
}
