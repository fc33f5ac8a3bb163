// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua;

/**
 * Hears a call's user agent state: 0 idle, 3 in call.
 */
public interface d {
    void a(int sessionId, int status);
}
