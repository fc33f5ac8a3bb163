/*
 * Receives list-changed, reordered and loading-state notices from LobbySessionAdapter.
 */
package fentario.mchatcore.uinew.adapter;

public interface LobbyListener {
    void onListChanged();

    void onListReordered();

    void onLoadingChanged(boolean z);
}
