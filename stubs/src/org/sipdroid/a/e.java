// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.a;

/**
 * Send settings of the call in progress.
 */
public class e {
    /** Redundancy: each frame is sent r times. */
    public static int r = 1;
}
