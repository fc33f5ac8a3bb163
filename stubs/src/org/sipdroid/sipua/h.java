// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua;

/**
 * Hears the outcome of a registration or unregistration.
 */
public interface h {
    void a(a_2 agent, String reason);
    void b(a_2 agent, String reason);
}
