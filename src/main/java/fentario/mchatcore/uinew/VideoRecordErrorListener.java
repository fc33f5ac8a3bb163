/*
 * Logs each media recorder error, with its what and extra codes, under the VideoRecordActivity
 * tag, and takes no other action.
 */
package fentario.mchatcore.uinew;

import android.media.MediaRecorder;
import android.util.Log;

final class VideoRecordErrorListener implements MediaRecorder.OnErrorListener {

    final VideoRecordActivity act;

    VideoRecordErrorListener(VideoRecordActivity act) {
        this.act = act;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.d("VideoRecordActivity", "mMediaRecordOnErrorListener: what = " + what + "; extra = " + extra);
    }
}
