/*
 * Runs UI updates for the float panel on the handler's looper, keyed by message code. 8192 ticks
 * the recording timer once a second, and 8193 shows the voice level from arg1. 8196 and 8199 hide
 * the right status bar and volume control, 8203 hides the preview, and unknown codes are ignored.
 */
package fentario.pk.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PanelHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {

        int what = msg.what;
        switch (what) {
            case 8192: {
                if (this.panel.isRecording) {
                    // The next tick is queued only while recording, so the loop ends by itself
                    // once isRecording is false; that last tick still updates and counts.
                    this.panel.handler.sendEmptyMessageDelayed(8192, 1000);
                }
                // The value shown is the count before the increment: the first tick shows 0, and
                // recordSeconds then becomes 1.
                InGameFloatPanel.updateRecordingTime(this.panel, this.panel.recordSeconds);
                long i = this.panel.recordSeconds;
                this.panel.recordSeconds = i + 1;
                break;
            }
            case 8193: {
                InGameFloatPanel.updateVoiceLevel(this.panel, msg.arg1);
                break;
            }
            case 8199: {
                InGameFloatPanel.clearVoiceGuide(this.panel);
            }
            // falls through
            case 8196: {
                this.panel.statusBarRight.setVisibility(View.GONE);
                this.panel.statusVolAdjust.setVisibility(View.GONE);
                // The float is relaid out only while the navigation bar is on screen.
                if (this.panel.navigationBar.isShown()) {
                    this.panel.relayoutFloat();
                }
                this.panel.statusTextRight.setOnClickListener(null);
                break;
            }
            case 8203: {
                InGameFloatPanel.hidePreview(this.panel);
                break;
            }
        }
    }

    final InGameFloatPanel panel;

    PanelHandler(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
