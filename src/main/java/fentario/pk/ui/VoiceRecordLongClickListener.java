/*
 * Starts a voice-message recording on a long press of the home button, once per touch. panelState
 * must be 0 and is set to 1, so a further long press waits for the next touch down in
 * PanelTouchListener. Without login it acts as a home click, and while gameInfo.flagged is set it
 * only shows a toast. With a group for the game and a network, it vibrates, pauses playback, hides
 * the status bar and volume control, starts recording and shows the recording bar.
 */
package fentario.pk.ui;

import android.view.View;
import android.widget.Toast;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.pushnotification.VibrationHelper;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

final class VoiceRecordLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        // Returns true whenever panelState was 0, even when only a toast or the home click
        // happened; otherwise false leaves the long press unconsumed.
        if (this.panel.panelState == 0) {
            this.panel.panelState = 1;
            if (!AppConfig.isLoggedIn()) {
                InGameFloatPanel.onHomeClick(this.panel);
            } else if (this.panel.gameInfo.flagged) {
                Toast.makeText(this.panel.context, TranslationManager.translate("正在实时语音中，不能录制语音消息"), Toast.LENGTH_SHORT).show();
            } else if (ChatManager.getInstance().getGroup(this.panel.gameInfo.updateTime) != null) {
                if (!StringUtil.isNetworkAvailable()) {
                    Toast.makeText(ShellApp.getInstance(), TranslationManager.translate("没有网络"), Toast.LENGTH_SHORT).show();
                } else {
                    VibrationHelper.vibrate();
                    // Playback is paused, not stopped, before recording starts.
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().pausePlayback();
                    }
                    // Both values are captured before hiding, because the bar and the volume
                    // control may already be hidden.
                    int volAdjustVisibility = this.panel.statusVolAdjust.getVisibility();
                    int statusBarVisibility = this.panel.statusBarRight.getVisibility();
                    this.panel.statusVolAdjust.setVisibility(View.GONE);
                    this.panel.statusBarRight.setVisibility(View.GONE);
                    // Exceptions here are printed and the status bar is restored to its
                    // previous visibility.
                    try {
                        InGameFloatPanel.startRecording(this.panel);
                        // The voice guide is cleared only once startRecording returns without
                        // throwing.
                        if (this.panel.voiceGuidePending) {
                            InGameFloatPanel.clearVoiceGuide(this.panel);
                        }
                        int[] iArr = new int[2];
                        this.panel.contentRoot.getLocationOnScreen(iArr);
                        this.panel.windowManager.getDefaultDisplay().getMetrics(this.panel.displayMetrics);
                        // The recording bar is shown only after recording starts; on an exception
                        // it was never made visible, so only the two saved views need restoring.
                        this.panel.recordingBarRight.setVisibility(View.VISIBLE);
                        if (this.panel.navigationBar.isShown()) {
                            this.panel.relayoutFloat();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.panel.statusVolAdjust.setVisibility(volAdjustVisibility);
                        this.panel.statusBarRight.setVisibility(statusBarVisibility);
                    }
                }
            }
            return true;
        }
        return false;
    }

    final InGameFloatPanel panel;

    VoiceRecordLongClickListener(InGameFloatPanel panel) {
        this.panel = panel;
    }
}
