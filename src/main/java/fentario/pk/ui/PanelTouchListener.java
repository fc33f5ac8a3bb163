/*
 * Tracks touches on the home button. Down shows the pressed icon, resets panelState to 0, clears
 * dragging and records the touch point, while move, up and cancel are handed to the panel. It
 * returns false, so the view's own click and long-click handling still run.
 */
package fentario.pk.ui;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                InGameFloatPanel.onHomeTouchUp(this.panel, event);
                this.panel.homeButton.setImageResource(this.panel.recordIcon);
                break;
            case MotionEvent.ACTION_DOWN:
                this.panel.homeButton.setImageResource(this.panel.recordIconPressed);
                // Resetting panelState to 0 on each down re-arms VoiceRecordLongClickListener,
                // which acts only when panelState is 0.
                this.panel.panelState = 0;
                InGameFloatPanel.clearDragging(this.panel);
                this.panel.touchDownX = event.getX();
                this.panel.touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                InGameFloatPanel.onHomeTouchMove(this.panel, event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up, so an interrupted touch still finishes the gesture
                // and drops the pressed icon.
                InGameFloatPanel.onHomeTouchUp(this.panel, event);
                this.panel.homeButton.setImageResource(this.panel.recordIcon);
                break;
        }
        return false;
    }

    final InGameFloatPanel panel;

    PanelTouchListener(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
