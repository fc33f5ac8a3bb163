/*
 * Receives real-time mode changes for a PkGroupChatPage and ignores them; it only keeps a
 * reference to the page.
 */
package fentario.pk.logic.struct;

import fentario.mchatcore.ptt.ModeListener;

final class PttStateListener implements ModeListener {
    final PkGroupChatPage dialog;

    PttStateListener(PkGroupChatPage dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onModeChanged(boolean isRealTimeMode) {
    }
}
