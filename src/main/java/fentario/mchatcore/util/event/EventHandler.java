/*
 * Receives the dispatching source, an event id and any extra arguments.
 */
package fentario.mchatcore.util.event;

public interface EventHandler {
    void onEvent(Object source, int event, Object... args);
}
