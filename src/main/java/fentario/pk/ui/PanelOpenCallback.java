/*
 * Returns the float window to its compact state: it moves back to savedX/savedY and marks those
 * unused with -1. It then wraps its content, becomes unfocusable again, refreshes the home icon,
 * and makes the root visible through a posted CallbackTask.
 */
package fentario.pk.ui;

import android.view.WindowManager;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;

final class PanelOpenCallback implements ResultCallback {
    @Override
    public final void onResult(int code, Object data) {
        this.panel.floatLayoutParams.x = this.panel.savedX;
        this.panel.floatLayoutParams.y = this.panel.savedY;
        this.panel.savedX = -1;
        this.panel.savedY = -1;
        this.panel.floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.panel.floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Without FLAG_NOT_FOCUSABLE the window would keep key input from the windows behind it.
        this.panel.floatLayoutParams.flags = this.panel.floatLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.panel.updateFloatLayout();
        this.panel.refreshRecordIcon();
        this.panel.homeButton.setImageResource(this.panel.recordIcon);
        // Visibility is posted rather than set here, after the layout update and icon refresh.
        new CallbackTask(new PanelShownCallback(this), 1).post(null);
    }

    final InGameFloatPanel panel;

    PanelOpenCallback(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
