/*
 * Marker interface with no members; CameraPreview keeps an instance handed to openCamera.
 */
package fentario.mchatcore.uinew;

public interface CameraCallback {
}
