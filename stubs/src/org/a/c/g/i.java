// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.a.c.g;

/**
 * SIP stack settings. a() sets the defaults, which callers then override.
 */
public class i {

    /** Debug level. */
    public static int u;
    /** Retransmission timer in ms. */
    public static long h;
    /** Transport protocols, the first being the default. */
    public static String[] b_3;
    /** User-Agent and Server header values. */
    public static String n;
    public static String o;

    public static void a() {
        u = 1;
        h = 500L;
        b_3 = new String[] {"udp"};
        n = o = "SIP stand-in";
    }
}
