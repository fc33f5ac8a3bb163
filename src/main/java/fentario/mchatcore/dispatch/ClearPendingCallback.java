package fentario.mchatcore.dispatch;

import fentario.mchatcore.message.VideoMessage2;

final class ClearPendingCallback implements Callback {
    final FileTransferQueue manager;
    final VideoMessage2 task;

    ClearPendingCallback(FileTransferQueue queue, VideoMessage2 video) {
        this.manager = queue;
        this.task = video;
    }

    @Override
    public final void fire() {
        // This is the only effect of firing: the task's finished flag is cleared.
        this.task.finished = false;
    }
}
