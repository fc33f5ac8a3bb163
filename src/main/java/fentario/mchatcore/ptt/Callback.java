/*
 * Single no-argument hook that AudioPlayer calls after playback changes.
 */
package fentario.mchatcore.ptt;

public interface Callback {
    void onUpdate();
}
