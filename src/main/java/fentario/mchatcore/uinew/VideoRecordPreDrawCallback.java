/*
 * Camera callback that holds the pre-draw listener that opened the camera.
 */
package fentario.mchatcore.uinew;

final class VideoRecordPreDrawCallback implements CameraCallback {

    final VideoRecordPreDrawListener listener;

    VideoRecordPreDrawCallback(VideoRecordPreDrawListener listener) {
        this.listener = listener;
    }
}
