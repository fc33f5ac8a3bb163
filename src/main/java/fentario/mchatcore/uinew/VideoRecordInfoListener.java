/*
 * Reacts to media recorder info events. Every event is logged. When the recorder reports that the
 * maximum duration or file size is reached, it hands a result code to the activity and shows a
 * confirm dialog about the stop.
 */
package fentario.mchatcore.uinew;

import android.media.MediaRecorder;
import android.util.Log;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.util.TranslationManager;

final class VideoRecordInfoListener implements MediaRecorder.OnInfoListener {

    final VideoRecordActivity act;

    VideoRecordInfoListener(VideoRecordActivity act) {
        this.act = act;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

        Log.d("VideoRecordActivity", "mMediaRecordOnErrorListener: what = " + what + "; extra = " + extra);

        switch (what) {
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
            // Both limits fall through to the same handling; any other info code is only logged.
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                act.onResult(4104, null);

                ShellApp.showConfirmDialog(act, TranslationManager.translate("Video Recording Stopped"),
                        TranslationManager.translate("The maximum recording length has been reached."), null, null);
                break;
        }
    }
}
