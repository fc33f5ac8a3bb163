// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.a;

/**
 * Receive statistics of the call in progress, read by the app's status line.
 */
public class d {
    /** Packets received. */
    public static int p;
    /** Nonzero when receiving has timed out. */
    public static int x;
    /** Loss, lost and late packet counts. */
    public static int s;
    public static int r;
    public static int q;
    /** Jitter allowance in samples, and the sample rate in units of 8 kHz. */
    public static int K;
    public static int L;
}
