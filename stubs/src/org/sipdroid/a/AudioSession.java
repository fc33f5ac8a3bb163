// Stand-in for the SIP/VoIP engine (not served by any registry), used only so the app's code can run here.
package org.sipdroid.a;

/**
 * A call's audio. Nothing is recorded, sent or played: it counts the 20 ms frames of 8 kHz audio
 * as received on time, so the statistics move while the call is up and not on hold.
 */
public class AudioSession extends Thread {

    private volatile boolean running = true;
    public volatile boolean held;
    /** Audio goes to a wired headset rather than the earpiece. */
    public volatile boolean headset;

    @Override
    public void run() {
        d.p = d.x = d.s = d.r = d.q = 0;
        d.L = 1;
        // Read back by the status line as a 60 ms late threshold.
        d.K = 250 * d.L + 8 * 60 * d.L;
        while (running) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            if (!held) {
                d.p++;
            }
        }
    }

    public void a(boolean headset) {
        this.headset = headset;
    }

    public void halt() {
        running = false;
        interrupt();
    }
}
