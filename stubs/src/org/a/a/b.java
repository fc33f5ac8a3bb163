// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.a.a;

/**
 * A host address and port.
 */
public class b {

    final a address;
    final int port;

    public b(a address, int port) {
        this.address = address;
        this.port = port;
    }

    @Override
    public String toString() {
        return address + ":" + port;
    }
}
