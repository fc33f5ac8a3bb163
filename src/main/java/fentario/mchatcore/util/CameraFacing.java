package fentario.mchatcore.util;

/**
 * This enum is used to determine which kind of camera that the video recorder
 * using.
 */
public enum CameraFacing {
	/**
	 * CameraHelper maps these to CameraInfo facing constants; back is the default.
	 */
	ECameBack,
	ECameFront;
}
