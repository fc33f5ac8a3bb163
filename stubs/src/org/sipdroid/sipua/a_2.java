// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua;

/**
 * Registers an account with the server. The stand-in has no server to ask and always succeeds:
 * a(int) reports the outcome to the listener at once.
 */
public class a_2 {

    static final int UNREGISTERED = 0;
    static final int REGISTERED = 3;

    /** Listener, cleared by the caller when done. */
    public h a;
    /** Expiry in seconds asked for by a(m). */
    public int m = 3600;
    /** Attempts since the last success. */
    public int p;
    /** State: 0 unregistered, 2 registering, 3 registered. */
    public int q = UNREGISTERED;

    public a_2(org.a.c.g.g provider, String targetUrl, String contactUrl, String username, String realm,
            String password, h listener, i profile, String qvalue, String icsi, boolean pub) {
        this.a = listener;
    }

    /**
     * Registers for the given seconds, or unregisters with 0. Returns false when there is nothing
     * to send (unregistering while not registered).
     */
    public boolean a(int expires) {
        if (expires == 0 && q == UNREGISTERED) {
            return false;
        }
        p++;
        q = expires > 0 ? REGISTERED : UNREGISTERED;
        if (a != null) {
            a.a(this, expires > 0 ? "registered" : "unregistered");
        }
        return true;
    }

    /** Stops renewing the registration; the stand-in's never lapses, so there is nothing to stop. */
    public void a() {
    }

    /** Keeps the registration renewed; the stand-in's never lapses. */
    public void b() {
    }
}
