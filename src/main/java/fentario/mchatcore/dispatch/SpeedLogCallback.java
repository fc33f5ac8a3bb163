/*
 * Handles the result of sending one chunk of a video message. On failure the message is closed,
 * reported through postUploadEvent as failed and removed from the queue's pending list. On success
 * the speed is logged and the counters move on. Then either the next chunk is sent, or the stream
 * is closed and the upload reported done.
 */
package fentario.mchatcore.dispatch;

import android.util.Log;

import java.util.ArrayList;

import fentario.mchatcore.message.VideoFileMessage;

final class SpeedLogCallback implements BoolCallback {
    final FileTransferQueue manager;
    final long startTime;
    final long totalBytes;
    final VideoFileMessage task;

    SpeedLogCallback(FileTransferQueue queue, long start, long bytes, VideoFileMessage video) {
        this.manager = queue;
        this.startTime = start;
        this.totalBytes = bytes;
        this.task = video;
    }

    @Override
    public final void onFlag(boolean success) {
        if (!success) {
            this.task.finished = false;
            this.task.closeStream();
            this.manager.postUploadEvent(false, this.task);
            synchronized (this.manager.pendingMessages) {
                for (VideoFileMessage item : (ArrayList<VideoFileMessage>) this.manager.pendingMessages) {
                    if (item.getMessageId() == this.task.getMessageId()) {
                        this.manager.pendingMessages.remove(item);
                        break;
                    }
                }
            }
            return;
        }
        long endTime = System.currentTimeMillis();
        long intervalTime = endTime - this.startTime;
        // The speed is KB per second: 512000 bytes over 2000 ms logs 250.0kb/s, and an interval of
        // 0 ms logs Infinity.
        Log.d(FileTransferQueue.TAG, "startTime = " + this.startTime + "; endTime = " + endTime + "; interval = " + intervalTime + "; speed = " + this.totalBytes / 1024.0 / (intervalTime / 1000.0) + "kb/s");
        this.task.sliceCount++;
        this.task.sliceIndex++;
        VideoFileMessage video = this.task;
        // receivedPieces counts bytes, and the sum is cast back to int.
        video.receivedPieces = (int) (video.receivedPieces + this.totalBytes);
        // While bytes remain, finished stays true and the next chunk is sent before progress is
        // reported.
        if (this.task.receivedPieces < this.task.totalPieces) {
            this.task.finished = true;
            this.manager.uploadChunkThenFinish(this.task);
            this.manager.postUploadEvent(true, this.task);
            return;
        }
        this.task.finished = false;
        this.task.closeStream();
        this.manager.postUploadEvent(true, this.task);
    }
}
