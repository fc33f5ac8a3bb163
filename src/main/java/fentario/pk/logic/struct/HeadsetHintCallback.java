/*
 * Callback posted by the voice invite panel to toggle its headset hint. When audio is active, both
 * the hint image and the text are hidden; otherwise both are shown. The type and result arguments
 * are ignored.
 */
package fentario.pk.logic.struct;

import android.view.View;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.VoipCallManager;

final class HeadsetHintCallback implements ResultCallback {
    final VoiceInvitePanel panel;

    HeadsetHintCallback(VoiceInvitePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onResult(int type, Object res) {
        if (VoipCallManager.getInstance().isAudioActive()) {
            this.panel.headsetImage.setVisibility(View.GONE);
            this.panel.headsetText.setVisibility(View.GONE);
            return;
        }
        this.panel.headsetImage.setVisibility(View.VISIBLE);
        this.panel.headsetText.setVisibility(View.VISIBLE);
    }
}
