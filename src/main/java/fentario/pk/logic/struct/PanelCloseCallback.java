/*
 * Callback that closes the voice invite panel through showMainPanel, ignoring its arguments; the
 * panel posts it for event 34 about its own group.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ResultCallback;

final class PanelCloseCallback implements ResultCallback {
    final VoiceInvitePanel panel;

    PanelCloseCallback(VoiceInvitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(int type, Object res) {
        this.panel.showMainPanel();
    }
}
