/*
 * Callback that, when fired, clears the finished flag of one video message that was set while its
 * transfer was running.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoFileMessage;

final class ClearPendingCallback implements Callback {
    final FileTransferQueue manager;
    final VideoFileMessage task;

    ClearPendingCallback(FileTransferQueue queue, VideoFileMessage video) {
        this.manager = queue;
        this.task = video;
    }

    @Override
    public final void fire() {
        this.task.finished = false;
    }
}
