/*
 * Receives whether a queued upload succeeded; false also reports timeout.
 */
package fentario.mchatcore.dispatch;

public interface BoolCallback {
    public void onFlag(boolean ok);
}
