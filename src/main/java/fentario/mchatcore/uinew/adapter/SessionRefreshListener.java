package fentario.mchatcore.uinew.adapter;

/**
 * Asked to reload a session list, e.g. after sessions changed.
 */
public interface SessionRefreshListener {
    void refresh();
}
