/*
 * Turns a tap on the shared alert or single-choice overlay into one ResultCallback result. It
 * reads the codes, listener and payload that AlertPanelManager.showAlert or showChoices stored on
 * the owner. Each button or choice is told apart by comparing the tapped view with the owner's
 * view fields.
 */
package fentario.pk.logic.report2;

import android.view.View;

import fentario.mchatcore.ViewIds;

final class AlertButtonListener
implements android.view.View.OnClickListener {

    final AlertPanelManager owner;

    AlertButtonListener(AlertPanelManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The alert and progress backgrounds carry this listener so that taps inside them end here
        // instead of reaching rootView's outside listener, which would dismiss the overlay.
        if (v == this.owner.alertLayout || v == this.owner.progressLayout) {
            return;
        }
        if (v.getId() == ViewIds.invite_layout) {
            return;
        }
        // The overlay is hidden before the callback runs, so a callback that opens a new alert or
        // choice list is not hidden again afterwards.
        this.owner.hideAll();
        if (v == this.owner.positiveButton) {
            if (this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 0) {
                // Alert buttons report codes by position (positive 0, negative 1, middle 2) with
                // the stored payload. A codes array shorter than the visible buttons makes the
                // extra buttons report nothing.
                this.owner.listener.onResult(this.owner.buttonCodes[0], this.owner.payload);
            }
        } else if (v == this.owner.negativeButton) {
            if (this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 1) {
                this.owner.listener.onResult(this.owner.buttonCodes[1], this.owner.payload);
            }
        } else if (v == this.owner.middleButton) {
            if (this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 2) {
                this.owner.listener.onResult(this.owner.buttonCodes[2], this.owner.payload);
            }
        } else if (v == this.owner.choiceOne) {
            if (this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 0) {
                this.owner.listener.onResult(this.owner.buttonCodes[0], null);
            }
        } else if (v == this.owner.choiceTwo) {
            if (this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 1) {
                this.owner.listener.onResult(this.owner.buttonCodes[1], null);
            }
        } else if (v == this.owner.choiceThree) {
            if (this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 2) {
                this.owner.listener.onResult(this.owner.buttonCodes[2], null);
            }
        } else if (v == this.owner.choiceFour && this.owner.listener != null && this.owner.buttonCodes != null && this.owner.buttonCodes.length > 3) {
            this.owner.listener.onResult(this.owner.buttonCodes[3], null);
        }
    }
}
