/*
 * Handles the back key while the float panel's navigation is shown, and closes the innermost open
 * layer first. A visible popup root wins: its invite layout is hidden, or else pending popups are
 * cleared and all are hidden. Failing that, the top panel of the stack handles the key or is
 * closed, and the navigation is hidden only when neither layer exists.
 */
package fentario.pk.ui;

import android.view.KeyEvent;
import android.view.View;

import fentario.mchatcore.ViewIds;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;

final class BackKeyHandler implements KeyEventListener {
    @Override
    public final boolean handleKeyEvent(KeyEvent event) {
        boolean res = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && this.panel.navigationShown) {
            // Every back press that passes the check is consumed, even when nothing visible
            // changes, so FloatLinearLayout never passes it on to the default dispatch.
            res = true;
            // an open popup takes the back key before the navigation is hidden
            boolean panels_closed = false;
            AlertPanelManager alertMan = this.panel.popupController;
            if (alertMan.rootView.getVisibility() == View.VISIBLE) {
                if (alertMan.rootView.findViewById(ViewIds.invite_layout).getVisibility() == View.VISIBLE) {
                    alertMan.hideInvite();
                } else if (alertMan.progressLayout.getVisibility() != View.VISIBLE) {
                    alertMan.clearPending();
                    alertMan.hideAll();
                }
                // Set even when a visible progress layout blocked both branches, so a visible
                // popup root always keeps the navigation shown.
                panels_closed = true;
            } else {

                // Only the first panel of the stack is asked; a panel whose handleBackKey returns
                // true stays open, otherwise it is closed by its type.
                AlertPanel currentPanel = (AlertPanel) alertMan.panelStack.peekFirst();
                if (currentPanel != null) {
                    panels_closed = true;
                    if (!currentPanel.handleBackKey()) {
                        alertMan.closePanel(currentPanel.getType());
                    }
                }
            }
            if (!panels_closed) {
                this.panel.hideNavigation();
            }
        }
        return res;
    }

    final InGameFloatPanel panel;

    BackKeyHandler(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
