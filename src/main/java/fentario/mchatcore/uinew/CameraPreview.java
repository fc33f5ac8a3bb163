/*
 * Shows a live camera preview on a surface and ties the camera's life to the surface's. openCamera
 * stores the activity, config, facing, orientation and callback, then opens a camera through
 * CameraHelper if none is open. The surface callbacks then drive the preview: creation restarts
 * it, a change stops it and restarts it if a surface exists, and destruction stops it and releases
 * the camera. startPreview reopens the camera itself, so a preview can follow a release without a
 * separate open call.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import fentario.mchatcore.util.CameraFacing;
import fentario.mchatcore.util.CameraHelper;

/**
 * camera surface view
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = CameraPreview.class.getSimpleName();

	private SurfaceHolder surfaceHolder;

	/**
	 * Null whenever no camera is held; every open and release goes through this field.
	 */
	private Camera camera;
	private CameraFacing config;
	private int cameraFacing;
	private int orientation;
	private Activity activity;
	private CameraCallback callback;

	protected CameraPreview() {
		super(null);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}

	private void openCamera() {
		// Opening is skipped while a camera is held, so repeated calls keep the same instance.
		if (camera == null) {
			camera = CameraHelper.openCamera(activity, config, cameraFacing, orientation);

			if (callback != null) {
				CameraCallback openCallback = callback;
				Camera openedCamera = camera;
			}
		}
	}

	/**
	 * stop the camera surface preview
	 */
	public final void stopPreview() {
		if (camera != null) {
			// Cancelling autofocus and stopping can throw on a camera in a bad state; such
			// failures are only logged.
			try {
				camera.cancelAutoFocus();
				camera.stopPreview();
			} catch (Exception e) {
				Log.d(TAG, "Error stop camera preview: " + e.getMessage());
			}
		}
	}

	/**
	 * set up a new config
	 * 
	 * @param params
	 */
	public final void openCamera(Activity activity, CameraFacing params, int cameraFacing, int orientation,
			CameraCallback callback) {
		this.activity = activity;
		this.config = params;
		this.cameraFacing = cameraFacing;
		this.orientation = orientation;
		this.callback = callback;
		openCamera();
	}

	/**
	 * reset configure
	 *
	 * @param params
	 */
	public final void reconfigure(CameraFacing params) {
		// Release must come before open, because openCamera does nothing while a camera is held;
		// without it the new config would be ignored.
		stopPreview();
		releaseCamera();
		this.config = params;
		openCamera();
		startPreview();
	}

	/**
	 * just close the camera, do not change anything
	 */
	public final void releaseCamera() {
		if (camera != null) {
			camera.release();
			// Clearing the field lets the next openCamera create a new instance.
			camera = null;
		}
	}

	/**
	 * start the camera surface preview
	 */
	public final void startPreview() {
		// Opens the camera first, so a preview can start after releaseCamera or surfaceDestroyed.
		openCamera();
		try {
			// Failures while attaching the surface or starting the preview are logged and not
			// rethrown.
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * @return the camera
	 */
	public Camera getCamera() {
		return camera;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.d(TAG, "public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {");
		// The preview is stopped before any restart, and it restarts only if the holder still has
		// a surface.
		stopPreview();
		if (surfaceHolder.getSurface() != null) {
			startPreview();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		Log.d(TAG, "public void surfaceCreated(SurfaceHolder holder)");
		stopPreview();
		startPreview();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.d(TAG, "public void surfaceDestroyed(SurfaceHolder holder)");
		// Stops first and then releases, so the camera is freed while its surface goes away.
		stopPreview();
		releaseCamera();
	}
}
