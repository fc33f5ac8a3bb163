/*
 * Fired with no result when a queued action finishes or times out.
 */
package fentario.mchatcore.dispatch;

public interface Callback {
    public void fire();
}
