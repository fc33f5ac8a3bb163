/*
 * Keeps one lazily created instance that tracks video transfers in pendingMessages. The enqueue
 * methods check for duplicate message ids and add under a lock on that list, then post a
 * CallbackTask whose code selects the branch in onResult. The 256, 257 and 258 branches mark the
 * message as running and start sending chunks. Each chunk's completion callback, such as
 * UploadProgressCallback, advances the offset and calls the chunk method again until the file is
 * done. Cancel, remove and finish take the message out of the list and stop its stream. Upload
 * results reach the single listener slot through code 261.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.util.RandomAccessReader;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.videotranslate.VideoTranslateManager;
import fentario.mchatcore.videotranslate.VideoUtils;

/**
 * Single shared queue for video transfers. Work is routed through onResult by code: 256 send, 257
 * upload reporting to the listener, 258 from enqueueDownload, 259 remove, 260 cancel, 261 listener
 * callback. Messages are matched by getMessageId(), so one id is queued at most once.
 */
public class FileTransferQueue implements ResultCallback
{
    /**
     * Used as the log tag by UploadProgressCallback.
     */
    static final String TAG = FileTransferQueue.class.getSimpleName();
    private static FileTransferQueue instance = null;
    /**
     * Guarded by synchronizing on the list itself. UploadProgressCallback takes the same lock when
     * it drops a failed upload.
     */
    ArrayList<VideoFileMessage> pendingMessages;
    /**
     * Single slot: each accepted enqueueUpload overwrites it, so only the latest caller's listener
     * hears code 261.
     */
    private VideoTransferListener listener;
    /**
     * Sum of the milliseconds spent on successful chunks, added by UploadProgressCallback and
     * never reset here.
     */
    long netTotalTime;

    private FileTransferQueue()
    {
        this.pendingMessages = new ArrayList<VideoFileMessage>();
        this.listener = null;
        this.netTotalTime = 0L;
    }

    public static FileTransferQueue getInstance()
    {
        if (instance == null)
        {
            instance = new FileTransferQueue();
        }
        return instance;
    }

    /**
     * Packs Object[]{Boolean, message}, the order that case 261 unpacks.
     */
    void postUploadEvent(boolean success, VideoFileMessage message)
    {
        CallbackTask task = new CallbackTask(this, 261);
        task.post(new Object[]{Boolean.valueOf(success), message});
    }

    // The chunk size is the same whatever the device class.
    private static int getChunkSize()
    {
        // 131072 bytes is 128 KiB.
        int size = 131072;
        if (StringUtil.isLowEndDevice())
        {
            return size;
        }
        return size;
    }

    /**
     * receivedPieces is used as a byte offset into the file and totalPieces as the file length.
     * Example: for 300000 bytes the chunks start at 0, 131072 and 262144. Once the offset reaches
     * or passes 300000, UploadProgressCallback sends the final packet instead of calling back
     * here. The early branch covers a message that is already complete when this is called.
     */
    final void uploadChunk(VideoFileMessage message)
    {
        if (message.receivedPieces >= message.totalPieces)
        {
            // The offset is clamped so that progress never reports more than the total.
            message.receivedPieces = message.totalPieces;
            message.finished = false;
            message.closeStream();
            MessageManager.getInstance();
            MessageManager.dispatchMessage(message);
            MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
            return;
        }

        RandomAccessReader reader = message.getStream();
        byte[] chunk = reader.readAt(message.receivedPieces, getChunkSize());
        long ts = System.currentTimeMillis();
        long size = chunk.length;
        RequestQueue.getInstance().addBoolUpload(message.videoPath, message.timestamp, message.pieceCount, message.sliceIndex, chunk,
                new UploadProgressCallback(this, ts, size, message));
    }

    /**
     * Same byte-offset chunking as uploadChunk, but each chunk completes through SpeedLogCallback.
     * Completion is reported to the listener through postUploadEvent instead of MessageManager.
     */
    final void uploadChunkThenFinish(VideoFileMessage message)
    {
        if (message.receivedPieces >= message.totalPieces)
        {
            message.receivedPieces = message.totalPieces;
            message.finished = false;
            message.closeStream();
            postUploadEvent(true, message);
            return;
        }

        RandomAccessReader reader = message.getStream();
        byte[] chunk = reader.readAt(message.receivedPieces, getChunkSize());
        long ts = System.currentTimeMillis();
        long size = chunk.length;
        RequestQueue.getInstance().addBoolUpload(message.videoPath, message.timestamp, message.pieceCount, message.sliceIndex, chunk,
                new SpeedLogCallback(this, ts, size, message));
    }

    /**
     * Progress is counted in slices through sliceIndex and sliceCount rather than in bytes. No
     * data is read here: the reader is passed to ChunkWriteCallback along with the message.
     */
    final void uploadStreamChunk(VideoFileMessage message)
    {
        if (message.sliceIndex >= message.sliceCount)
        {
            message.sliceIndex = message.sliceCount;
            message.finished = false;
            message.closeStream();
            MessageManager.getInstance();
            MessageManager.dispatchMessage(message);
            MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
            return;
        }

        RandomAccessReader reader = message.getStream();
        RequestQueue.getInstance().addBytesSend(message.videoPath, message.timestamp, message.pieceCount, message.sliceIndex,
                new ChunkWriteCallback(this, reader, message));
    }

    @Override
    public final void onResult(int resultCode, Object arg)
    {
        switch (resultCode)
        {
            case 256:
                if (arg instanceof VideoFileMessage)
                {
                    VideoFileMessage message = (VideoFileMessage) arg;
                    // finished is true while a transfer runs and is set false on every stop path.
                    // The message is published before any conversion or chunk, so observers see it
                    // running first.
                    message.finished = true;
                    MessageManager.getInstance();
                    MessageManager.dispatchMessage(message);
                    MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
                    MessageManager.getInstance().sendUpdate(message.getCreatedAt(), message.getSessionId(), message.getMonetId(), message.getStatus(), -1L);
                    // Videos taken by code are converted once before the upload starts.
                    if (message.sourceType == VideoSource.ETakeVideoByCode && !message.trimmed)
                    {
                        // The video is converted into a random temp file and copied back over the
                        // original path. totalPieces then becomes the new byte size, cast to int,
                        // so chunking covers the converted file. trimmed stops a second conversion
                        // if the message is enqueued again.
                        String temp = CacheFiles.getVideoPath(CacheFiles.generateRandomName());
                        VideoTranslateManager.startTranslate(message.videoPath, temp);
                        VideoUtils.copyFile(temp, message.videoPath);
                        long len = CacheFiles.getFileSize(message.videoPath);
                        message.totalPieces = (int)len;
                        message.trimmed = true;
                        MessageManager.getInstance();
                        MessageManager.dispatchMessage(message);
                        MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
                    }
                    uploadChunk(message);
                    return;
                }
                break;

            case 257:
                if (arg instanceof VideoFileMessage)
                {
                    VideoFileMessage message = (VideoFileMessage) arg;
                    message.finished = true;
                    // The listener is notified once here and, when a conversion runs, a second
                    // time after it.
                    postUploadEvent(true, message);
                    if (message.sourceType == VideoSource.ETakeVideoByCode && !message.trimmed)
                    {
                        String temp = CacheFiles.getVideoPath(CacheFiles.generateRandomName());
                        VideoTranslateManager.startTranslate(message.videoPath, temp);
                        VideoUtils.copyFile(temp, message.videoPath);
                        long len = CacheFiles.getFileSize(message.videoPath);
                        message.totalPieces = (int)len;
                        message.trimmed = true;
                        postUploadEvent(true, message);
                    }
                    uploadChunkThenFinish(message);
                    return;
                }
                break;

            case 258:
                if (arg instanceof VideoFileMessage)
                {
                    VideoFileMessage message = (VideoFileMessage) arg;
                    message.finished = true;
                    MessageManager.getInstance();
                    MessageManager.dispatchMessage(message);
                    MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
                    // Code 258 publishes the message and then goes straight to slice-based
                    // sending, with no conversion.
                    uploadStreamChunk(message);
                    return;
                }
                break;

            case 259:
            {
                // arg must be an Object[] with at least two elements, or the cast and indexing
                // throw. Wrong element types fall through to break and do nothing.
                Object[] data = (Object[]) arg;
                if (data[0] instanceof VideoFileMessage && data[1] instanceof Boolean)
                {
                    VideoFileMessage message = (VideoFileMessage) data[0];
                    boolean notifyUI = (Boolean)data[1];
                    message.finished = false;
                    message.closeStream();
                    if (notifyUI)
                    {
                        MessageManager.getInstance();
                        MessageManager.dispatchMessage(message);
                        MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
                        MessageManager.getInstance().sendUpdate(message.getCreatedAt(), message.getSessionId(), message.getMonetId(), message.getStatus(), -1L);
                    }
                    // Code 259 drops any outstanding RequestQueue entry for this file directly.
                    // Code 260 below instead queues an action that completes through
                    // ClearPendingCallback.
                    RequestQueue.getInstance().removePending(message.videoPath, message.timestamp, message.pieceCount);
                    return;
                }
                break;
            }

            case 260:
            {
                Object[] data = (Object[]) arg;
                if (data[0] instanceof VideoFileMessage && data[1] instanceof Boolean)
                {
                    VideoFileMessage message = (VideoFileMessage) data[0];
                    boolean notifyUI = (Boolean)data[1];
                    message.finished = false;
                    message.closeStream();
                    if (notifyUI)
                    {
                        MessageManager.getInstance();
                        MessageManager.dispatchMessage(message);
                        MessageManager.getInstance().replaceMessage(message.getMessageId(), message);
                        MessageManager.getInstance().sendUpdate(message.getCreatedAt(), message.getSessionId(), message.getMonetId(), message.getStatus(), -1L);
                    }
                    RequestQueue.getInstance().addAction(message.videoPath, message.timestamp, message.pieceCount,
                            new ClearPendingCallback(this, message));
                    return;
                }
                break;
            }

            case 261:
                if (arg instanceof Object[])
                {
                    Object[] data = (Object[]) arg;
                    // Assumes the layout built by postUploadEvent.
                    boolean success = (Boolean)data[0];
                    VideoFileMessage message = (VideoFileMessage) data[1];
                    if (listener != null)
                    {
                        listener.onResult(success, message);
                    }
                    return;
                }
                break;
        }
    }

    /**
     * A duplicate id returns before the listener is replaced, so the earlier listener stays. The
     * listener is written outside the lock.
     */
    public final void enqueueUpload(VideoFileMessage message, VideoTransferListener callback)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                // Ids are compared with ==, so getMessageId() must return a primitive for this to
                // compare values.
                if (pending.getMessageId() == message.getMessageId())
                {
                    return;
                }
            }
            pendingMessages.add(message);
        }
        listener = callback;
        CallbackTask task = new CallbackTask(this, 257);
        task.post(message);
    }

    /**
     * Matches by getMessageId(), not by object identity.
     */
    public final boolean isQueued(VideoFileMessage message)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                if (pending.getMessageId() == message.getMessageId())
                {
                    return true;
                }
            }
        }
        return false;
    }

    public final void enqueueSend(VideoFileMessage message)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                if (pending.getMessageId() == message.getMessageId())
                {
                    return;
                }
            }
            pendingMessages.add(message);
        }
        CallbackTask task = new CallbackTask(this, 256);
        task.post(message);
    }

    /**
     * Same duplicate check as the other enqueue methods, but posts code 258, which sends by
     * slices.
     */
    public final void enqueueDownload(VideoFileMessage message)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                if (pending.getMessageId() == message.getMessageId())
                {
                    return;
                }
            }
            pendingMessages.add(message);
        }
        CallbackTask task = new CallbackTask(this, 258);
        task.post(message);
    }

    public final void cancelUpload(VideoFileMessage message)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                if (pending.getMessageId() == message.getMessageId())
                {
                    // Breaking right after remove ends the iteration before the modified list
                    // could throw ConcurrentModificationException.
                    pendingMessages.remove(pending);
                    break;
                }
            }
        }
        // Code 260 is posted even when no queued message matched, and notifyUI is false, so
        // MessageManager is not updated.
        CallbackTask task = new CallbackTask(this, 260);
        task.post(new Object[]{message, false});
    }

    public final void removeTransfer(VideoFileMessage message)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                if (pending.getMessageId() == message.getMessageId())
                {
                    pendingMessages.remove(pending);
                    break;
                }
            }
        }
        CallbackTask task = new CallbackTask(this, 259);
        task.post(new Object[]{message, false});
    }

    public final void finishTransfer(VideoFileMessage message)
    {
        synchronized (pendingMessages)
        {
            for (VideoFileMessage pending : pendingMessages)
            {
                if (pending.getMessageId() == message.getMessageId())
                {
                    pendingMessages.remove(pending);
                    break;
                }
            }
        }
        // Unlike removeTransfer, the 259 stop runs at once on the calling thread rather than
        // through a posted task.
        onResult(259, new Object[]{message, Boolean.valueOf(false)});
    }
}
