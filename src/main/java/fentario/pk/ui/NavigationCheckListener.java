/*
 * Reacts when a navigation radio button becomes checked; unchecking does nothing, so a tab switch
 * acts only for the newly checked button. It clears a pending create-group guide, empties and
 * shows the detail area, and relays out the float. It then pushes the page for the chosen tab and
 * logs a stat event tagged with the game id.
 */
package fentario.pk.ui;

import android.view.View;
import android.widget.CompoundButton;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class NavigationCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {

        int identifier = button.getId();
        if (z) {
            if (this.panel.createGroupGuidePending) {
                InGameFloatPanel.clearCreateGroupGuide(this.panel);
                InGameFloatPanel.hideGroupTip(this.panel);
            }
            // Old views are removed before the push, so the new page starts from an empty
            // detailPanel.
            this.panel.detailPanel.removeAllViews();
            this.panel.detailPanel.setVisibility(View.VISIBLE);
            this.panel.relayoutFloat();

            // 1289 is the default page, used for navigation_group and for any unmatched id; an
            // unmatched id also leaves event null, so nothing is logged.
            int ordinal = 1289;
            StatEvent event = null;
            if (identifier == ViewIds.navigation_group) {
                event = new StatEvent(21557);
            } else if (identifier == ViewIds.navigation_public_group) {
                event = new StatEvent(21596);
                ordinal = 1288;
            } else if (identifier == ViewIds.navigation_setting) {
                ordinal = 1284;
                event = new StatEvent(21547);
            } else if (identifier == ViewIds.navigation_notifications) {
                // Opening notifications swaps that button's top drawable to the active icon.
                this.panel.navigationNotifications.setCompoundDrawablesWithIntrinsicBounds(0, DrawableResources.ic_plugin_panel_notification_active, 0, 0);
                ordinal = 1290;
                event = new StatEvent(21526);
            } else if (identifier == ViewIds.navigation_chats_list) {
                ordinal = 1296;
                event = new StatEvent(21579);
            }
            this.panel.detailController.pushPage(ordinal, this.panel.stateListener);
            if (event != null) {
                StatLoggers.getLoginLog().log(event.addString("game_id", this.panel.gameInfo.gameId));
            }
        }
    }

    final InGameFloatPanel panel;

    NavigationCheckListener(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
