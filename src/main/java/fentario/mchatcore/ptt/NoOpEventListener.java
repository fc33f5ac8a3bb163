/*
 * Result callback tied to an AudioPlayer whose onResult deliberately does nothing.
 */
package fentario.mchatcore.ptt;

import fentario.mchatcore.ResultCallback;

final class NoOpEventListener
implements ResultCallback {
    final AudioPlayer manager;

    NoOpEventListener(AudioPlayer audioPlayer) {
        this.manager = audioPlayer;
    }

    /**
     * Every result code and payload is ignored, so registering this has no effect beyond
     * satisfying the interface.
     */
    @Override
    public final void onResult(int n, Object object) {
    }
}
