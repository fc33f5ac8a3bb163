package fentario.mchatcore.uinew;

import fentario.mchatcore.ptt.RecordingCallback;

/**
 * Intermediate callback from the recorder to convert the audio level
 * into a Handler message.
 * */
final class RecordWaveLevelCallback implements RecordingCallback {
    final ChatRecordWavePopUp popup;

    RecordWaveLevelCallback(ChatRecordWavePopUp recordWave) {
        this.popup = recordWave;
    }

    @Override
    public final void onLevel(int level) {
        // The level travels in arg1, so the handler, not the recorder, updates the image.
        popup.handler.obtainMessage(8194, level, 0).sendToTarget();
    }
}
