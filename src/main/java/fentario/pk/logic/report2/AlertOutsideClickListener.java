/*
 * Handles taps that land directly on the panel container or on the overlay background. A tap on
 * the container sends onBack to the top panel. A tap on the overlay closes the invite if it is
 * showing, and otherwise dismisses the overlay without reporting a result.
 */
package fentario.pk.logic.report2;

import android.view.View;

import fentario.mchatcore.ViewIds;

final class AlertOutsideClickListener
implements View.OnClickListener {

    final AlertPanelManager owner;

    AlertOutsideClickListener(AlertPanelManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
		if (v == this.owner.root) {
			AlertPanel panel = (AlertPanel)this.owner.panelStack.peekFirst();
			if (panel != null) {
				// An empty panel stack gives null here, so the tap does nothing.
				panel.onBack();
			}
		} else if (v == this.owner.rootView) {
			if (this.owner.rootView.findViewById(ViewIds.invite_layout).getVisibility() == View.VISIBLE) {
				this.owner.hideInvite();
			} else {
				// A visible progress overlay can't be dismissed by tapping outside it. Only
				// hideAll or another show call replaces it.
				if (this.owner.progressLayout.getVisibility() == View.VISIBLE) return;
                // The pending callback is cleared before hiding, so an alert dismissed this way
                // never reports a code.
                this.owner.clearPending();
                this.owner.hideAll();
            }
        }
    }
}
