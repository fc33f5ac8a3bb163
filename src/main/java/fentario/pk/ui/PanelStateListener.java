/*
 * Receives floating-setting changes: silence and disturb-mode toggles both refresh the status
 * icon. Hiding the panel turns the plugin off for this game, saves that, and ends the game, as
 * GameExitCallback does on 2457 but without the notice or stat log.
 */
package fentario.pk.ui;

import fentario.mchatcore.database.AppInfoStore;
import fentario.pk.logic.report2.GameManager;
import fentario.pk.logic.struct.FloatingSettingCallback;

final class PanelStateListener implements FloatingSettingCallback {
    @Override
    public final void onSilenceToggled() {
        this.panel.refreshStatusIcon();
    }

    @Override
    public final void onDisturbModeToggled() {
        this.panel.refreshStatusIcon();
    }

    @Override
    public final void onHidePanel() {
        this.panel.gameInfo.pluginOpen = false;
        AppInfoStore.getInstance().save(this.panel.gameInfo);
        GameManager.getInstance().endGame(this.panel.gameInfo);
    }

    final InGameFloatPanel panel;

    PanelStateListener(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
