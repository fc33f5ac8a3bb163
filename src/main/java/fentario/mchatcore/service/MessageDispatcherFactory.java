/*
 * Lazily creates one MessageDispatcherImpl and returns it; it does not call init, which must run
 * before subscribe.
 */
package fentario.mchatcore.service;

public final class MessageDispatcherFactory {
    private static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if (instance == null) instance = new MessageDispatcherImpl();
        return instance;
    }
}
