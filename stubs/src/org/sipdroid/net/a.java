// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.net;

/**
 * Keeps the NAT binding to the SIP server open: the caller sends b through a now and then.
 */
public class a {

    public org.a.c.g.g a;
    public String b = "\r\n";

    public a(org.a.c.g.g provider) {
        this.a = provider;
    }
}
