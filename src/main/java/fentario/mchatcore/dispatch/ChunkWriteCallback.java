/*
 * Handles the result of fetching one slice of a video message and keeps the message's slice
 * counters and finished flag up to date. On success the bytes go to the local file. The queue is
 * then asked for the next slice, or, once sliceIndex reaches sliceCount, the stream is closed and
 * the video is translated in place. On failure the message is closed and taken out of the queue's
 * pending list. Either way the message is then dispatched and replaced in MessageManager so
 * observers see its new state.
 */
package fentario.mchatcore.dispatch;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.util.RandomAccessReader;
import fentario.mchatcore.videotranslate.VideoTranslateManager;
import fentario.mchatcore.videotranslate.VideoUtils;

/**
 * Receives one downloaded chunk and appends it to the local file. After the last slice the file is
 * translated and the result is copied back over videoPath.
 */
final class ChunkWriteCallback implements ByteCallback {
    /**
     * The manager asks for the next slice and owns pendingMessages, output is the open local file,
     * and task is the message whose counters change.
     */
    final FileTransferQueue manager;
    final RandomAccessReader output;
    final VideoFileMessage task;

    ChunkWriteCallback(FileTransferQueue queue, RandomAccessReader reader, VideoFileMessage video) {
        this.manager = queue;
        this.output = reader;
        this.task = video;
    }

    @Override
    public final void onBytes(boolean success, byte[] result) {
        if (success) {
            RandomAccessReader randomAccessReader = this.output;
            try {
                // Seeking to the end before each write makes every chunk an append, whatever the
                // file pointer was. A failed write is handled like a failed transfer.
                randomAccessReader.file.seek(randomAccessReader.file.length());
                randomAccessReader.file.write(result);
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        // success is false here if the transfer failed or if the append threw.
        if (success) {
            this.task.sliceIndex++;
            this.task.receivedPieces += result.length;
            // This clamp keeps sliceIndex from passing sliceCount. With sliceCount 3, the second
            // slice leaves index 2 and asks for more. The third leaves index 3, which goes to the
            // else branch.
            if (this.task.sliceIndex > this.task.sliceCount) {
                this.task.sliceIndex = this.task.sliceCount;
            }
            if (this.task.sliceIndex < this.task.sliceCount) {
                // finished stays true while slices remain to be fetched.
                this.task.finished = true;
                this.manager.uploadStreamChunk(this.task);
            } else {
                this.task.closeStream();
                long startTranslate = System.currentTimeMillis();
                // The translation writes to a new random cache path and is then copied back over
                // videoPath, so the message keeps its file path.
                String outputDir = CacheFiles.getVideoPath(CacheFiles.generateRandomName());
                VideoTranslateManager.startTranslate(this.task.videoPath, outputDir);
                VideoUtils.copyFile(outputDir, this.task.videoPath);
                long intervalTime = System.currentTimeMillis() - startTranslate;
                Log.d(FileTransferQueue.TAG, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx translate video intervalTime = " + intervalTime);
                this.task.finished = false;
            }
        } else {
            this.task.finished = false;
            this.task.closeStream();
            // The removal runs under the list's lock, and the loop breaks right after remove so
            // the modified list is not iterated further.
            synchronized (this.manager.pendingMessages) {
                for (VideoFileMessage item : (ArrayList<VideoFileMessage>) this.manager.pendingMessages) {
                    if (item.getMessageId() == this.task.getMessageId()) {
                        this.manager.pendingMessages.remove(item);
                        break;
                    }
                }
            }
        }
        // Both the success path and the failure path reach this point, so observers are told of
        // every slice result.
        MessageManager.getInstance();
        VideoFileMessage video = this.task;
        MessageManager.dispatchMessage(video);
        MessageManager.getInstance().replaceMessage(video.getMessageId(), video);
    }
}
