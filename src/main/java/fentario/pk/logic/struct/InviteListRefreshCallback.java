/*
 * Callback posted for member list events; it ignores its arguments and asks the voice invite panel
 * to refresh its members.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ResultCallback;

final class InviteListRefreshCallback implements ResultCallback {
    final VoiceInvitePanel panel;

    InviteListRefreshCallback(VoiceInvitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(int type, Object res) {
        this.panel.refreshMembers();
    }
}
