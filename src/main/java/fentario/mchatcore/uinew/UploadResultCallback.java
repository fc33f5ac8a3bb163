/*
 * Receives upload results for a VideoUploader. A success with a ready message closes the dialog
 * and fires the upload callback, and a success without one only advances the progress bar. A
 * failure closes the dialog and shows an alert whose result comes back to the uploader.
 */
package fentario.mchatcore.uinew;

import android.util.Log;

import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.util.TranslationManager;

final class UploadResultCallback implements fentario.mchatcore.dispatch.VideoTransferListener {
	final VideoUploader uploader;

	UploadResultCallback(VideoUploader videoUploader) {
		uploader = videoUploader;
	}

	@Override
	public final void onResult(boolean paramBoolean, VideoFileMessage videoFileMessage) {
		if (paramBoolean) {
			// A success without a ready message is a partial report, so only the progress bar
			// moves.
			if (videoFileMessage.isReady()) {
				if (uploader.progressDialog != null) {
					uploader.progressDialog.dismiss();
					uploader.progressDialog = null;
				}
				if (uploader.callback != null) {
					Log.d(VideoUploader.TAG,
							"1111111111111111111111111111111111mOnUploadSuccess.callback();111111111111111111111111111111");
					// Fires at most once per result, and only if a callback was supplied.
					uploader.callback.onUploadSuccess();
				}
			} else {
				uploader.updateProgress();
			}
		} else {
			if (uploader.progressDialog != null) {
				uploader.progressDialog.dismiss();
				uploader.progressDialog = null;
			}
			// The uploader is the alert's result listener; its onResult restarts the upload when
			// code 3301 comes back.
			new AlertHelper(uploader, 3300, 3301, 0, 3300, null).showAlert(uploader.context,
					TranslationManager.translate("Upload Video"), TranslationManager.translate("Failed to upload video."),
					TranslationManager.translate("Cancel"), TranslationManager.translate("Try Again"));
		}
	}
}
