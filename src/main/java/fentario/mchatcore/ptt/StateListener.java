/*
 * Receives a boolean whenever some active state starts or stops.
 */
package fentario.mchatcore.ptt;

public interface StateListener {
    void onStateChanged(boolean active);
}
