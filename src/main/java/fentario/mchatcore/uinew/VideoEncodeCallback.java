/*
 * Progress callback for a video cut started by VideoTranscodeClickListener. It reports results to
 * the ChatInputView as CallbackTask posts. While encoding it posts 8197 with a percentage string.
 * When finished, it posts 8199 if cancelled, or 8198 after storing the path, thumbnail and
 * duration on the view. In both finished cases it then posts 8196.
 */
package fentario.mchatcore.uinew;

import android.util.Log;

import java.text.NumberFormat;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.videotranslate.EncodeStepCallback;
import fentario.mchatcore.videotranslate.VideoUtils;

final class VideoEncodeCallback implements EncodeStepCallback {

    final VideoTranscodeClickListener transcodeClick;
    final String targetFile;
    final String thumbnailFile;

    VideoEncodeCallback(VideoTranscodeClickListener
                                listener, String targetFile, String thumbnailFile) {
        this.transcodeClick = listener;
        this.targetFile = targetFile;
        this.thumbnailFile = thumbnailFile;
    }

    @Override
    public void onEncodeStep(boolean isOver, boolean isCanceled, long currentSize, long limitTimeLen, long totalTimeLen) {
        Log.d("ChatInputView", "encodeStepCallBack:  isOver = " + isOver + "; isCanceled = " + isCanceled + "; currentSize = " + currentSize + "; limitTimeLen = " + limitTimeLen + "; " + "totalTimeLen = " + totalTimeLen + "; targetVideoFile = " + this.targetFile + "; thumbnailFile = " + this.thumbnailFile);

        if (isOver) {
            // On cancel, both output paths are deleted, so no partial video or thumbnail is left.
            if (isCanceled) {
                CacheFiles.deleteFile(this.targetFile);
                CacheFiles.deleteFile(this.thumbnailFile);
                (new CallbackTask(transcodeClick.view, 8199)).post((Object) null);
            } else {
                // The thumbnail frame is taken at position 0.0 of the encoded file. The view's
                // video fields are set before 8198 is posted, so its handler can read them.
                VideoUtils.saveThumbnail(this.targetFile, this.thumbnailFile, 0.0F);
                transcodeClick.view.videoPath = this.targetFile;
                transcodeClick.view.videoThumbPath = this.thumbnailFile;
                transcodeClick.view.videoDuration = totalTimeLen;

                Log.d("ChatInputView", "Util.getFileLength(tmpVideoPath) = " + CacheFiles.getFileSize(transcodeClick.source) + "; Util.getFileLength(targetVideoFile) = " + CacheFiles.getFileSize(targetFile));

                Log.d("ChatInputView", "sourceVideoWay = " + transcodeClick.source + "; targetVideoFile = " + this.targetFile);

                (new CallbackTask(transcodeClick.view, 8198)).post((Object) null);
            }

            (new CallbackTask(transcodeClick.view, 8196)).post((Object) null);
        } else {
            // Progress is currentSize / limitTimeLen, shown as a percent with up to one decimal
            // place. For example, 15 / 60 = 0.25 becomes "25%", and 1 / 3 becomes "33.3%".
            NumberFormat format = NumberFormat.getPercentInstance();
            format.setMaximumFractionDigits(1);
            (new CallbackTask(transcodeClick.view, 8197)).post(format.format((double) currentSize / limitTimeLen));
        }
    }
}
