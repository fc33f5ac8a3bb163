/*
 * Maps PanelCallbacks onto the panel: close hides the navigation, reset refreshes notifications,
 * and navigate checks the tab button for an ordinal.
 */
package fentario.pk.ui;

import fentario.mchatcore.ViewIds;

final class NavigationListener implements PanelCallbacks {
    @Override
    public void onClose() {
        this.panel.hideNavigation();
    }

    @Override
    public void onNavigate(int ordinal) {
        // Ordinal 0 and any value outside 1 to 3 select navigation_group; for example,
        // onNavigate(2) checks navigation_setting.
        int identifier = ViewIds.navigation_group;
        if (ordinal == 1) {
            identifier = ViewIds.navigation_public_group;
        } else if (ordinal == 2) {
            identifier = ViewIds.navigation_setting;
        } else if (ordinal == 3) {
            identifier = ViewIds.navigation_notifications;
        }
        this.panel.navigationRadioGroup.check(identifier);
    }

    @Override
    public void onReset() {
        this.panel.refreshNotifications();
    }

    final InGameFloatPanel panel;

    NavigationListener(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
