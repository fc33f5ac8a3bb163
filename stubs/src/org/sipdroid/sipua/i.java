// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua;

/**
 * One call's profile: session id, server host and port, the target to call, and the account.
 */
public class i {

    final int id;
    final String host;
    final int port;
    final String target;

    /** From address. */
    public String a;
    /** Contact address. */
    public String b_3;
    /** User name. */
    public String c;
    /** Realm. */
    public String d;
    public String e;
    /** Password. */
    public String f;
    /** Registration q value. */
    public String g;
    public boolean h;
    public boolean i_3;

    public i(int id, String host, int port, String target) {
        this.id = id;
        this.host = host;
        this.port = port;
        this.target = target;
    }

    public int a() {
        return id;
    }

    public String b() {
        return target;
    }

    public String c() {
        return host;
    }

    public String d() {
        return String.valueOf(port);
    }
}
