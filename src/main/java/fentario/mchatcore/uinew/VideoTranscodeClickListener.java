/*
 * Dialog click handler that starts a video cut. It shows the compress dialog, then derives a video
 * path and a thumbnail path from one random cache key. It starts CutVideoTask on a new thread with
 * limit 60, and progress and results arrive through VideoEncodeCallback.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.util.Log;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.videotranslate.CutVideoTask;

final class VideoTranscodeClickListener implements DialogInterface.OnClickListener {

    final String source;
    final int duration = 60;

    final ChatInputView view;
    VideoTranscodeClickListener(ChatInputView chatInputView, String sourceVideoWay) {
        this.view = chatInputView;
        this.source = sourceVideoWay;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is shown before the thread starts, so it is up before the first progress
        // callback.
        view.showCompressDialog();
        String randomFileKey = CacheFiles.generateRandomName();

        Log.d("ChatInputView", "sourceVideoWay = " + source + "; randomFileKey = " + randomFileKey);

        String videoPath = CacheFiles.getVideoPath(randomFileKey);
        // Both paths share randomFileKey, so the video and thumbnail match and each new cut gets
        // fresh files.
        String thumbPath = CacheFiles.getChatHeadImagePath(randomFileKey);
        String source = this.source;
        long limit = duration;

        VideoEncodeCallback encodeStepCallBack = new VideoEncodeCallback(this, videoPath, thumbPath);

        new Thread(new CutVideoTask(encodeStepCallBack, source, videoPath, limit)).start();
    }
}
