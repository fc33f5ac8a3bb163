/*
 * Key listener for the transcoding dialog that cancels the native transcode when Back is pressed.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.view.KeyEvent;

import fentario.mchatcore.videotranslate.VideoTranslateJniInterface;

final class VideoTranscodeKeyListener implements DialogInterface.OnKeyListener {

    final ChatInputView view;

    VideoTranscodeKeyListener(ChatInputView chatInputView) {
        this.view = chatInputView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down event of Back cancels. Consuming it keeps the dialog's own key handling
        // from seeing that press; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            VideoTranslateJniInterface.cancelTranscode();
            return true;
        }
        return false;
    }
}
