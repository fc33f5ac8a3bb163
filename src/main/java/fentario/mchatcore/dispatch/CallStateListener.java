/*
 * Callbacks a call's owner gets as a voice call changes state.
 */
package fentario.mchatcore.dispatch;

public interface CallStateListener {
    void onCallConnected();

    void onCallEnded();

    void onCallFailed();

    void onCallIdle();

    void onCallResumed();
}
