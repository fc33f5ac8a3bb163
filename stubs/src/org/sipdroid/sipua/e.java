// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.sipua;

import org.sipdroid.a.AudioSession;

/**
 * Places one call. There is no SIP transport: the call is answered at once and its audio session
 * only counts frames (see AudioSession).
 */
public class e {

    final org.a.c.g.g provider;
    /** The call's profile. */
    public i b;
    /** Hears state changes. */
    public d l;
    /** Audio session while in call. */
    public AudioSession f_3;

    public e(org.a.c.g.g provider, i profile) {
        this.provider = provider;
        this.b = profile;
    }

    /** Calls the target. Returns false when the provider is gone. */
    public boolean a(String target) {
        if (provider.halted) {
            return false;
        }
        f_3 = new AudioSession();
        f_3.start();
        if (l != null) {
            l.a(b.a(), 3);
        }
        return true;
    }

    /** Hangs up; the listener hears idle only when a call was up. */
    public void a() {
        if (f_3 != null) {
            f_3.halt();
            f_3 = null;
            if (l != null) {
                l.a(b.a(), 0);
            }
        }
    }

    /** Puts the call on hold, or takes it off. */
    public void b() {
        if (f_3 != null) {
            f_3.held = !f_3.held;
        }
    }
}
