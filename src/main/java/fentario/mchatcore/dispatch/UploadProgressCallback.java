/*
 * Handles the completion of one chunk sent by FileTransferQueue.uploadChunk, using the start time
 * and chunk length captured before the send. A failure stops the stream and drops the message from
 * the queue's list. A success adds the elapsed time to netTotalTime, logs the speed and advances
 * the counters. It then either asks the queue for the next chunk or, at the end, sends the video
 * file packet and queues the message in PendingMessages. On both paths the message is then
 * republished to MessageManager with a status update.
 */
package fentario.mchatcore.dispatch;

import android.util.Log;

import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.net.PacketDispatcher;

final class UploadProgressCallback implements BoolCallback
{
    final FileTransferQueue queue;
    final long startTime;
    final long byteCount;
    final VideoFileMessage message;

    UploadProgressCallback(FileTransferQueue queue, long startTime, long byteCount, VideoFileMessage message)
    {
        this.queue = queue;
        this.startTime = startTime;
        this.byteCount = byteCount;
        this.message = message;
    }

    // On success logs the chunk speed and sends the next chunk until the whole file is uploaded.
    @Override
    public final void onFlag(boolean success)
    {
        if (!success)
        {
            long ts = System.currentTimeMillis();
            long delay = startTime;
            message.finished = false;
            message.closeStream();
            // Uses the queue's own lock, so this removal cannot interleave with the enqueue
            // duplicate checks.
            synchronized (queue.pendingMessages)
            {
                for (VideoFileMessage pending : queue.pendingMessages)
                {
                    if (pending.getMessageId() == message.getMessageId())
                    {
                        queue.pendingMessages.remove(pending);
                        break;
                    }
                }
            }
        }
        else
        {
            long ts = System.currentTimeMillis();
            long delay = ts - startTime;
            queue.netTotalTime += delay;
            // Speed is kilobytes over seconds. Example: 131072 bytes in 500 ms gives 128 / 0.5 =
            // 256 kb/s. A delay of 0 yields Infinity in double arithmetic rather than an
            // exception.
            Log.d(FileTransferQueue.TAG, "startTime = " + startTime + "; endTime = " + ts + "; interval = " + delay +
                    "; netTotalTime = " + queue.netTotalTime + "; speed = " + ((double)byteCount / 1024.0D) / ((double)delay / 1000.0D) + "kb/s");
            message.sliceCount++;
            message.sliceIndex++;
            // The byte offset advances by this chunk's length, and the sum is cast to int.
            message.receivedPieces = (int)(message.receivedPieces + byteCount);
            if (message.receivedPieces < message.totalPieces)
            {
                message.finished = true;
                // The next chunk is requested from inside this callback, so the upload continues
                // as a chain of callbacks, one per chunk.
                queue.uploadChunk(message);
            }
            else
            {
                message.finished = false;
                message.closeStream();
                PacketDispatcher.sendPacket(ChatPacketFactory.buildVideoFilePacket(message));
                PendingMessages.enqueue(message);
            }
        }
        // Runs on both the failure and the success path, so the UI always receives the final state
        // of this chunk.
        MessageManager.getInstance();
        MessageManager.dispatchMessage(message);
        MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
        MessageManager.getInstance().sendUpdate(message.getCreatedAt(), message.getSessionId(), message.getMonetId(), message.getStatus(), -1L);
    }
}
