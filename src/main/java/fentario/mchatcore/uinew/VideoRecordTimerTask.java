/*
 * Counts recording seconds. While the activity is recording, the task reposts itself one second
 * later, bumps recordTicks and updates the tick display.
 */
package fentario.mchatcore.uinew;

final class VideoRecordTimerTask implements Runnable {

    final VideoRecordActivity act;

    VideoRecordTimerTask(VideoRecordActivity act) {
        this.act = act;
    }

    @Override
    public void run() {
        // Any other state ends the chain, since nothing reposts the task.
        if (act.recordState == VideoRecordState.ERecording) {
            act.handler.postDelayed(this, 1000);
            act.recordTicks++;
            VideoRecordActivity.updateTicks();
        }
    }
}
