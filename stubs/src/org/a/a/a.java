// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.a.a;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * A host address. Holds the name as given; nothing is resolved, as the stand-in sends nothing.
 */
public class a {

    /** This device's address, set by b(). */
    public static String c = "127.0.0.1";

    final String host;

    a(String host) {
        this.host = host;
    }

    public static a a(String host) {
        return new a(host);
    }

    /** Takes the first IPv4 address that is not loopback, else keeps 127.0.0.1. */
    public static void b() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress ia : Collections.list(ni.getInetAddresses())) {
                    if (ia instanceof Inet4Address && !ia.isLoopbackAddress()) {
                        c = ia.getHostAddress();
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        c = "127.0.0.1";
    }

    @Override
    public String toString() {
        return host;
    }
}
