/*
 * Opens the camera preview once the preview layout has been measured, using the layout's width and
 * height, and marks the activity as able to record.
 */
package fentario.mchatcore.uinew;

import android.view.ViewTreeObserver;

final class VideoRecordPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final VideoRecordActivity act;

    VideoRecordPreDrawListener(VideoRecordActivity act) {
        this.act = act;
    }

    @Override
    public boolean onPreDraw() {

        // Open the camera once, when the preview layout has been measured
        if (!act.canRecord) {
            // canRecord is set first, so later draw passes skip this block.
            act.canRecord = true;
            int width = act.previewLayout.getWidth();
            int height = act.previewLayout.getHeight();
            act.cameraPreview.openCamera(act, act.cameraFacing, width, height, new VideoRecordPreDrawCallback(this));
            // Returning false cancels this draw pass; every later pass returns true and draws.
            return false;
        }
        return true;
    }
}
