/*
 * Main-thread handler for the recording wave pop-up, keyed by message what. 8192 runs a
 * once-per-second tick that advances elapsedTime. 8193 hides the tips and re-enables syncing
 * through recordListener. 8194 maps an audio level in arg1, sent by RecordWaveLevelCallback, to a
 * volume image.
 */
package fentario.mchatcore.uinew;

import android.os.Handler;
import android.os.Message;

import fentario.mchatcore.DrawableResources;

/** Handle pop-up display timing. */
final class RecordWaveHandler extends Handler {

    final ChatRecordWavePopUp popup;
    RecordWaveHandler(ChatRecordWavePopUp waveForm) {
        this.popup = waveForm;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 marks "no image chosen", so an out-of-range level leaves the current image in place.
        int volumeRes = 0;

        switch (msg.what) {
            case 8192:

                // Increment the elapsed time and post another message
                // after a pre-defined time.
                sendEmptyMessageDelayed(8192, 1000);
                // The next tick is queued before the increment, and nothing in this handler stops
                // the loop.
                popup.elapsedTime += 1000;
                break;

            case 8193:
                // Hiding the tips and calling setSyncing(true) go together, which mirrors the tip
                // pop-up's handler.
                popup.setTipsVisible(false);
                popup.recordListener.setSyncing(true);
                break;

            case 8194:

                // Pick the volume image for the reported level; other levels leave the image unchanged.
                if (popup.volumeImage != null) {
                    // Each image covers 8 levels, using Java integer division. For example, 37 / 8
                    // = 4 selects level4, 79 gives level9, and 80 or more gives 10 and falls to
                    // default. -8 gives -1, also default, but -1 truncates to 0 and selects
                    // level0.
                    switch (msg.arg1 / 8) {
                        case 0:
                            volumeRes = DrawableResources.ic_chat_recording_level0;
                            break;
                        case 1:
                            volumeRes = DrawableResources.ic_chat_recording_level1;
                            break;
                        case 2:
                            volumeRes = DrawableResources.ic_chat_recording_level2;
                            break;
                        case 3:
                            volumeRes = DrawableResources.ic_chat_recording_level3;
                            break;
                        case 4:
                            volumeRes = DrawableResources.ic_chat_recording_level4;
                            break;
                        case 5:
                            volumeRes = DrawableResources.ic_chat_recording_level5;
                            break;
                        case 6:
                            volumeRes = DrawableResources.ic_chat_recording_level6;
                            break;
                        case 7:
                            volumeRes = DrawableResources.ic_chat_recording_level7;
                            break;
                        case 8:
                            volumeRes = DrawableResources.ic_chat_recording_level8;
                            break;
                        case 9:
                            volumeRes = DrawableResources.ic_chat_recording_level9;
                            break;
                        default:
                            break;
                    }

                    // A missing or out-of-range level keeps the previous image.
                    if (volumeRes != 0) {
                        popup.volumeImage.setImageResource(volumeRes);
                    }
                }

                break;
        }
    }
}
