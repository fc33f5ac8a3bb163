/*
 * Whenever any result arrives, this callback resumes audio playback unless the voice recorder is
 * recording; the result code and payload are ignored.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.VoiceRecorder;

final class PttStateListener implements ResultCallback {
    final ChatManager manager;

    PttStateListener(ChatManager chatManager) {
        this.manager = chatManager;
    }

    @Override
    public final void onResult(int i, Object obj) {
        if (!VoiceRecorder.getInstance().isRecording()) {
            AudioPlayer.getInstance().resumePlayback();
        }
    }
}
