/*
 * Handles taps on the invite box's accept and refuse controls. It hides the invite and reports
 * code 0 to the listener, with true for accept and false for refuse.
 */
package fentario.pk.logic.report2;

import android.view.View;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;

public final class InviteClickListener
implements View.OnClickListener {
    final AlertPanelManager owner;
	final ResultCallback listener;

    public InviteClickListener(AlertPanelManager owner, ResultCallback listener) {
        this.owner = owner;
		this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // The invite is hidden first, for every tapped id, even one that reports nothing.
        this.owner.hideInvite();
        if (v.getId() == ViewIds.invite_accept) {
            this.listener.onResult(0, true);
        } else if (v.getId() == ViewIds.invite_refuse) {
            this.listener.onResult(0, false);
        }
    }
}
