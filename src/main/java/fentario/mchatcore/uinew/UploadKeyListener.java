/*
 * Back-key handler for the upload progress dialog that removes the upload from the transfer queue,
 * cancels it and dismisses the dialog.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.view.KeyEvent;

import fentario.mchatcore.dispatch.FileTransferQueue;

final class UploadKeyListener implements DialogInterface.OnKeyListener {
	final VideoUploader uploader;

	UploadKeyListener(VideoUploader videoUploader) {
		uploader = videoUploader;
	}

	@Override
	public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent) {
		// back key pressed: cancel the upload and close the dialog
		if ((paramInt == KeyEvent.KEYCODE_BACK) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
			// Removes the transfer first and then cancels it, both with the same message object
			// the upload was queued with.
			FileTransferQueue.getInstance().removeTransfer(uploader.request);
			FileTransferQueue.getInstance().cancelUpload(uploader.request);
			if (uploader.progressDialog != null) {
				uploader.progressDialog.dismiss();
				// Clearing the field keeps later progress updates and results from touching the
				// dismissed dialog.
				uploader.progressDialog = null;
			}
		}
		// Returns false in every case, so the key event is never reported as consumed.
		return false;
	}
}
