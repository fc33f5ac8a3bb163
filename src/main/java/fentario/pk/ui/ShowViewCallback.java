/*
 * Makes the panel's float root visible whatever code or data it receives, holding the panel
 * directly rather than through an owner.
 */
package fentario.pk.ui;

import android.view.View;

import fentario.mchatcore.ResultCallback;

final class ShowViewCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {
        this.panel.floatRoot.setVisibility(View.VISIBLE);
    }

    final InGameFloatPanel panel;

    ShowViewCallback(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
