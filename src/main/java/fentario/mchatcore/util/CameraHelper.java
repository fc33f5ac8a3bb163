/*
 * Opens a camera by facing, configures it for a layout, and derives its display rotation and a
 * recording profile. openCamera takes the first camera with the requested facing, sets auto focus,
 * picks a preview size from the sorted supported sizes, and applies the rotation from
 * computeDisplayOrientation. getCamcorderProfile expects a camera from openCamera, because it
 * matches the profile's frame size against the preview size chosen there. Several steps add
 * corrections keyed on the manufacturer and model strings in android.os.Build.
 */
package fentario.mchatcore.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraHelper {
	private final static String TAG = CameraHelper.class.getSimpleName();

	/**
	 * Returns the clockwise degrees for Camera.setDisplayOrientation so the preview is upright at
	 * the current screen rotation. The front result is mirrored by subtracting it from 360. For
	 * example, a front sensor at 270 with rotation 90 gives (270+90)%360 = 0, then (360-0)%360 =
	 * 0, and a back sensor at 90 with rotation 0 gives 90.
	 */
	private static int computeDisplayOrientation(Activity activity, CameraInfo cameraInfo) {
		
		int displayOrientation = 0;
		int degrees = 0;
		int result = 0;
		
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			// Adding 360 before the modulo keeps the result non-negative, e.g. (0-270+360)%360 =
			// 90.
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}
		displayOrientation = result;
		
		String version_Manu = android.os.Build.MANUFACTURER;
		String version_Model = android.os.Build.MODEL;
		String gb = android.os.Build.VERSION.RELEASE;
		
		Log.d(TAG, "MANUFACTURER = " + version_Manu + "; GINGERBREAD_MR1 = " + android.os.Build.VERSION_CODES.GINGERBREAD_MR1 + "; MODEL = " + version_Model + "; RELEASE = " + gb);
		// device-specific corrections of the preview orientation
		if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
			// For a fixed list of manufacturer and model pairs the result turns a further 90
			// degrees. Both sides are lower-cased, so case is ignored, but the whole model string
			// must match.
			if (version_Manu.toLowerCase().equals("HTC".toLowerCase()) && version_Model.toLowerCase().equals("HTC Salsa C510e".toLowerCase()) ||
					version_Manu.toLowerCase().equals("samsung".toLowerCase()) && version_Model.toLowerCase().equals("Galaxy Y Duos".toLowerCase()) ||
					version_Manu.toLowerCase().equals("LGE".toLowerCase()) && version_Model.toLowerCase().equals("LG-P500".toLowerCase())) {
				displayOrientation += 90;
				displayOrientation = (displayOrientation + 360) % 360;
			}
		} else {
			// The back-camera list differs from the front one, so a model may be corrected for one
			// facing only.
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				if (version_Manu.toLowerCase().equals("samsung".toLowerCase()) && version_Model.toLowerCase().equals("Galaxy Y".toLowerCase()) ||
						version_Manu.toLowerCase().equals("samsung".toLowerCase()) && version_Model.toLowerCase().equals("Galaxy Y Duos".toLowerCase()) ||
						version_Manu.toLowerCase().equals("LGE".toLowerCase()) && version_Model.toLowerCase().equals("LG-P500".toLowerCase())) {
					displayOrientation += 90;
					displayOrientation = (displayOrientation + 360) % 360;
				}
			}
		}
		return displayOrientation;
	}
	
	/**
	 * Returns the display orientation of the first camera with the requested facing, turned by 180
	 * degrees for any facing other than ECameBack. Below Gingerbread, or with no cameras,
	 * cameraInfo stays null and 0 is returned. If no camera has the facing, cameraInfo is the last
	 * camera examined.
	 */
	public static int getCameraOrientation(Activity activity, CameraFacing cameraFacing){
		int result = 0;
		CameraInfo cameraInfo = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				cameraInfo = new CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT && cameraFacing == CameraFacing.ECameFront) {
					break;
				} else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK && cameraFacing == CameraFacing.ECameBack) {
					break;
				}
			}
			
		}
		if (cameraInfo != null)
		{
			result = computeDisplayOrientation(activity, cameraInfo);
			String version_Manu = android.os.Build.MANUFACTURER;
			String version_Model = android.os.Build.MODEL;
			String gb = android.os.Build.VERSION.RELEASE;
			Log.d(TAG, "MANUFACTURER = " + version_Manu + "; GINGERBREAD_MR1 = " + android.os.Build.VERSION_CODES.GINGERBREAD_MR1 + "; MODEL = " + version_Model + "; RELEASE = " + gb);
			// E.g. 270 becomes (270+360+180)%360 = 90; one model, matched by a substring of its
			// name, adds 90 more.
			if (cameraFacing != CameraFacing.ECameBack) {
				result += 360;
				result = (result + 180) % 360;
				if (version_Model.toLowerCase().contains("MB861".toLowerCase())) {
					result = (result + 360 + 90) % 360;
				}
			}
		}
		return result;
	}

	/**
	 * Maps the enum to the CameraInfo constant; null falls back to CAMERA_FACING_BACK.
	 */
	private static int getFacingValue(CameraFacing cameraFacing) {
		int facing = CameraInfo.CAMERA_FACING_BACK;
		if (cameraFacing == CameraFacing.ECameBack) {
			facing = CameraInfo.CAMERA_FACING_BACK;
		} else if (cameraFacing == CameraFacing.ECameFront) {
			facing = CameraInfo.CAMERA_FACING_FRONT;
		}
		return facing;
	}

	/**
	 * Returns the id of the first camera with the requested facing, or 0 when none matches.
	 */
	@SuppressLint("NewApi")
	private static int getCameraId(CameraFacing cameraFacing) {
		int facing = getFacingValue(cameraFacing);
		CameraInfo cameraInfo = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == facing) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Opens and configures the first camera with the requested facing for a layout of width by
	 * height. Returns null below Gingerbread, when no camera has that facing, or when Camera.open
	 * throws, e.g. because another app holds the camera. The caller owns the returned camera and
	 * must release it.
	 */
	@SuppressLint("NewApi")
	public static Camera openCamera(Activity activity, CameraFacing cameraFacing, int width, int height) {
		Camera camera = null;
		CameraInfo cameraInfo = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
		{
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
	
				cameraInfo = new CameraInfo();
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT && cameraFacing == CameraFacing.ECameFront) {
					try {
						camera = Camera.open(i);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
					break;
				}
				if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK && cameraFacing == CameraFacing.ECameBack) {
					try {
						camera = Camera.open(i);
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
					break;
				}
			}
		}
		
		if (camera != null && cameraInfo != null) {
			Parameters params = camera.getParameters();
			// Auto focus is set only when listed, because an unsupported value makes setParameters
			// throw.
			if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			}
			// pick the right size:
			List<Camera.Size> previewSizes = camera.getParameters().getSupportedPreviewSizes();
			// getSupportedVideoSizes exists from Honeycomb. It returns null when the camera has no
			// video sizes separate from its preview sizes, and then only the plain preview rules
			// below apply.
			List<Camera.Size> videoSizes = null;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				videoSizes = camera.getParameters().getSupportedVideoSizes();
			}
			// Both lists are sorted ascending by area, so loops that keep overwriting end on the
			// largest match and loops that break end on the smallest.
			if (previewSizes != null) {
				Collections.sort(previewSizes, new PreviewSizeComparator());
			}
			if (videoSizes != null) {
				Collections.sort(videoSizes, new VideoSizeComparator());
			}
			
			// commonSizes gathers sizes offered for both preview and video that fit the layout.
			// The fit test is rotated: height is checked against the layout width and width
			// against the layout height, so 1280x720 fits a 720x1280 layout.
			List<Camera.Size> commonSizes = new ArrayList<Camera.Size>();
			Boolean isVideoSizeObtained = false;
			if (videoSizes != null) {
				for (Camera.Size previewSize : previewSizes) {
					isVideoSizeObtained = false;
					for (Camera.Size videoSize : videoSizes) {
						if (previewSize.width == videoSize.width && previewSize.height == videoSize.height) {
							isVideoSizeObtained = true;
							break;
						}
					}
					if (isVideoSizeObtained) {
						if (previewSize.height <= width && previewSize.width <= height) {
							commonSizes.add(previewSize);
						}
					}
				}
			}
			
			if (previewSizes != null) {
				String sizeLists = "";
				for (Camera.Size previewSize : previewSizes) {
					sizeLists += "[" + previewSize.width + ", " + previewSize.height + "]";
				}
				Log.d(TAG, "support prewview sizes: " + sizeLists);
				Log.d(TAG, "layout size: width = " + width + "; height = " + height);
				
				// Without a break the last fitting size wins, which after sorting is the largest
				// one that fits.
				for (Camera.Size previewSize : previewSizes) {
					if (previewSize.height <= width && previewSize.width <= height) {
						params.setPreviewSize(previewSize.width, previewSize.height);
					}
				}
				
				// The final choice is the smallest common size with a side of 480. Failing that,
				// it is the largest fitting preview size with a side of 480, and failing that, the
				// largest fitting size from above. If no size fits, the camera's default size
				// stays.
				if (commonSizes.size() > 0) {
					for (Camera.Size commonSize : commonSizes) {
						if (commonSize.width == 480 || commonSize.height == 480) {
							params.setPreviewSize(commonSize.width, commonSize.height);
							break;
						}
					}
				} else {
					for (Camera.Size previewSize : previewSizes) {
						if (previewSize.height <= width && previewSize.width <= height) {
							if (previewSize.height == 480 || previewSize.width == 480) {
								params.setPreviewSize(previewSize.width,
										previewSize.height);
							}
						}
					}
				}
				
				
				String version_Manu = android.os.Build.MANUFACTURER;
				String version_Model = android.os.Build.MODEL;
				String gb = android.os.Build.VERSION.RELEASE;
				
				// For one manufacturer and model pair the front camera is forced to 1280x720,
				// skipping the fit test.
				if (version_Manu.toLowerCase().equals("samsung".toLowerCase()) && version_Model.toLowerCase().equals("GT-I9505".toLowerCase())) {
					if (cameraFacing == CameraFacing.ECameFront) {
						params.setPreviewSize(1280, 720);
					}
				}
				
				Log.d(TAG, "camera prewview size: width = " + params.getPreviewSize().width + "; height = " + params.getPreviewSize().height);
			}
			camera.setParameters(params);
			camera.setDisplayOrientation(computeDisplayOrientation(activity, cameraInfo));
		} else {
			camera = null;
		}
		return camera;
	}

	/**
	 * Builds a recording profile, trying 480p, then CIF, then QVGA, then the low profile with its
	 * frame doubled, then the high profile. It returns null when none exists or below Froyo. The
	 * frame size then comes from the supported video sizes, or from the preview size when none are
	 * listed.
	 */
	@SuppressLint("NewApi")
	public static CamcorderProfile getCamcorderProfile(Camera camera, CameraFacing cameraFacing) {
		CamcorderProfile camcorderProfile = null;
		Log.d(TAG, "xxxxxxxxxxxxxxxxxxx current skd version = " + android.os.Build.VERSION.SDK_INT);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// getCameraId falls back to id 0 when no camera has this facing, so the profile then
			// belongs to camera 0.
			int cameraId = getCameraId(cameraFacing);
			if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
				camcorderProfile = CamcorderProfile
						.get(cameraId, CamcorderProfile.QUALITY_480P);
			} else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_CIF)) {
				camcorderProfile = CamcorderProfile
						.get(cameraId, CamcorderProfile.QUALITY_CIF);
			} else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_QVGA)) {
				camcorderProfile = CamcorderProfile
						.get(cameraId, CamcorderProfile.QUALITY_QVGA);
			} else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_LOW)) {
				// low resolution, doubled
				camcorderProfile = CamcorderProfile
						.get(cameraId, CamcorderProfile.QUALITY_LOW);
				// E.g. a 176x144 low profile becomes 352x288.
				camcorderProfile.videoFrameHeight *= 2;
				camcorderProfile.videoFrameWidth *= 2;
			} else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH)) {
				camcorderProfile = CamcorderProfile
						.get(cameraId, CamcorderProfile.QUALITY_HIGH);
			} else {
				// no usable profile
				return camcorderProfile;
			}
			
			String version_Manu = android.os.Build.MANUFACTURER;
			String version_Model = android.os.Build.MODEL;
			String gb = android.os.Build.VERSION.RELEASE;
			
			// For one manufacturer and model pair the frame rate drops to 15.
			if (version_Manu.toLowerCase().equals("samsung".toLowerCase()) && version_Model.toLowerCase().equals("GT-I9152".toLowerCase())) {
				camcorderProfile.videoFrameRate = 15;
			}
			
			List<Camera.Size> supportVideoSizes = camera.getParameters().getSupportedVideoSizes();
			List<Camera.Size> supportPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
			Camera.Size preferredPreviewSizeForVideo = camera.getParameters().getPreferredPreviewSizeForVideo();
			Camera.Size initPreviewSize = camera.getParameters().getPreviewSize();
			if (preferredPreviewSizeForVideo != null) {
				Log.d(TAG, "preferredPreviewSizeForVideo: width = " + preferredPreviewSizeForVideo.width + "; height = " + preferredPreviewSizeForVideo.height);
			}
			// With the sizes ascending by area, the three loops apply in rising priority. The
			// first takes the largest size within 480x480, the second the largest size with a side
			// of exactly 480, and the third an exact match with the current preview size. For
			// example, with sizes 320x240, 640x480 and 1280x720, a 1280x720 preview ends at
			// 1280x720 and an 800x600 preview ends at 640x480.
			if (supportVideoSizes != null) {
				Collections.sort(supportVideoSizes, new SupportedVideoSizeComparator());
				String sizeLists = "";
				for (Camera.Size videoSize : supportVideoSizes) {
					sizeLists += "[" + videoSize.width + ", " + videoSize.height + "]";
				}
				Log.d(TAG, "support video sizes: " + sizeLists);
				for (Camera.Size videoSize : supportVideoSizes) {
					if (videoSize.width <= 480 && videoSize.height <= 480) {
						camcorderProfile.videoFrameHeight = videoSize.height;
						camcorderProfile.videoFrameWidth = videoSize.width;
					}
				}
				for (Camera.Size videoSize : supportVideoSizes) {
					if (videoSize.width == 480 || videoSize.height == 480) {
						camcorderProfile.videoFrameHeight = videoSize.height;
						camcorderProfile.videoFrameWidth = videoSize.width;
					}
				}
				for (Camera.Size videoSize : supportVideoSizes) {
					if (videoSize.width == initPreviewSize.width && videoSize.height == initPreviewSize.height) {
						camcorderProfile.videoFrameHeight = videoSize.height;
						camcorderProfile.videoFrameWidth = videoSize.width;
						break;
					}
				}
			} else {
				Log.d(TAG, "if (supportVideoSize == null) { camcorderProfile.videoFrameHeight  = " + camcorderProfile.videoFrameHeight + "; " + "camcorderProfile.videoFrameWidth = " + camcorderProfile.videoFrameWidth);
				Camera.Size previewSize = camera.getParameters().getPreviewSize();
				camcorderProfile.videoFrameHeight = previewSize.height;
				camcorderProfile.videoFrameWidth = previewSize.width;

			}
		} else {
			// From Froyo up to Honeycomb, the low profile of the first back-facing camera is used
			// whatever the facing, sized to the current preview.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
				camcorderProfile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_LOW);
				Camera.Size previewSize = camera.getParameters().getPreviewSize();
				camcorderProfile.videoFrameHeight = previewSize.height;
				camcorderProfile.videoFrameWidth = previewSize.width;
			} else {
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
					return camcorderProfile;
				}
			}
		}
		Log.d(TAG, "video record videoFrameWidth = " + camcorderProfile.videoFrameWidth
				+ "; videoFrameHeight = " + camcorderProfile.videoFrameHeight
				+ "; videoFrameRate = " + camcorderProfile.videoFrameRate);
		
		// Each profile returned leaves with an MPEG-4 container and H.264 video; audio is AAC from
		// Gingerbread MR1 on, otherwise the default encoder.
		camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
		camcorderProfile.videoCodec = MediaRecorder.VideoEncoder.H264;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		} else {
			camcorderProfile.audioCodec = MediaRecorder.AudioEncoder.DEFAULT;
		}
		
		return camcorderProfile;
	}

	/**
	 * FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera reports
	 * false.
	 */
	public static boolean hasCameraFeature(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}
}
