/*
 * Resets the right recording timer text to 0:00 and hides its bar; while the navigation bar is on
 * screen the float is relaid out to match.
 */
package fentario.pk.ui;

import android.view.View;

import fentario.mchatcore.ResultCallback;

final class ResetTimerCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {
        this.panel.recordingTimeRight.setText("0:00");
        this.panel.recordingBarRight.setVisibility(View.GONE);
        if (this.panel.navigationBar.isShown()) {
            this.panel.relayoutFloat();
        }
    }

    final InGameFloatPanel panel;

    ResetTimerCallback(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
