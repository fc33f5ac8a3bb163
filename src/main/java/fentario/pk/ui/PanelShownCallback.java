/*
 * Makes the panel's float root visible, reaching the panel through the PanelOpenCallback that
 * posts it.
 */
package fentario.pk.ui;

import android.view.View;

import fentario.mchatcore.ResultCallback;

final class PanelShownCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {
        this.owner.panel.floatRoot.setVisibility(View.VISIBLE);
    }

    final PanelOpenCallback owner;

    PanelShownCallback(PanelOpenCallback owner) {
        this.owner = owner;
    }
}
