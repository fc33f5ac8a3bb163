/*
 * Receives a boolean whenever some on/off mode is switched.
 */
package fentario.mchatcore.ptt;

public interface ModeListener {
    void onModeChanged(boolean enabled);
}
