/*
 * Session refresh listener that forwards each refresh to the adapter of a floating chats panel.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.uinew.adapter.SessionRefreshListener;

final class DialogRefreshCallback implements SessionRefreshListener {
    final FloatingChatsPanel panel;

    DialogRefreshCallback(FloatingChatsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void refresh() {
        this.panel.adapter.refresh();
    }
}
