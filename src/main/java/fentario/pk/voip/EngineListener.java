/*
 * Callbacks from VoipEngine to its client: state changes, log text, the network check made before
 * registering, and SCO and headset changes.
 */
package fentario.pk.voip;

public interface EngineListener {
    public void onStateChanged(int sessionId, byte newState, Object[] args);
    void log(String msg);
    public boolean canRegister(int networkType);
    public void onScoConnected(boolean connected);
    public void onHeadsetChanged(boolean on);
}
