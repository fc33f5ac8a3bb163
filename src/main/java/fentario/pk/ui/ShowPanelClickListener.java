/*
 * Handles a tap on the right status text: it logs event 21634, drops this click listener and any
 * pending 8196 hide, opens the navigation if it is not showing, and selects the group tab.
 */
package fentario.pk.ui;

import android.view.View;

import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class ShowPanelClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        StatLoggers.getLoginLog().log(new StatEvent(21634).addString("game_id", this.panel.gameInfo.gameId));
        this.panel.statusTextRight.setOnClickListener(null);
        // Removing 8196 stops PanelHandler from hiding the status bar after the panel has been
        // opened.
        this.panel.handler.removeMessages(8196);
        if (!this.panel.navigationBar.isShown()) {
            this.panel.showNavigation();
        }

        if (this.panel.navigationRadioGroup.getCheckedRadioButtonId() != ViewIds.navigation_group) {
            this.panel.navigationRadioGroup.check(ViewIds.navigation_group);
        }
    }

    final InGameFloatPanel panel;

    ShowPanelClickListener(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
