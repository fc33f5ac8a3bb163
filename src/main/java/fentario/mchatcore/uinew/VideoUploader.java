/*
 * Uploads one video message with a non-cancelable horizontal progress dialog. startUpload builds a
 * fresh dialog, attaches UploadKeyListener for the back key and queues the message with
 * UploadResultCallback. That callback advances the bar and fires UploadCallback when done, or
 * shows a failure alert. The alert result returns through onResult, where code 3301 starts the
 * same upload again.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.Context;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.FileTransferQueue;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.util.TranslationManager;

public class VideoUploader
  implements ResultCallback
{
  static final String TAG = VideoUploader.class.getSimpleName();
  /**
   * Shared with the key and result listeners, which dismiss it and set it back to null.
   */
  ProgressDialog progressDialog = null;
  Context context = null;
  VideoFileMessage request = null;
  UploadCallback callback = null;
  
  public VideoUploader(Context context, VideoFileMessage request, UploadCallback callback)
  {
    this.context = context;
    this.request = request;
    this.callback = callback;
  }
  
  final void updateProgress()
  {
    // Progress is reported in pieces, for example 3 of 10 received fills three tenths of the bar.
    if (progressDialog != null)
    {
      progressDialog.setMax(request.totalPieces);
      progressDialog.setProgress(request.receivedPieces);
    }
  }
  
  public final void startUpload()
  {
    // A retry replaces any dialog still showing, so only one progress dialog exists at a time.
    if (progressDialog != null)
    {
      progressDialog.dismiss();
      progressDialog = null;
    }
    progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(false);
    progressDialog.setTitle(TranslationManager.translate("Upload Video"));
    // The horizontal progress bar uses the max and progress set in updateProgress.
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Sets max and progress before showing, so the bar opens at the current piece counts.
    updateProgress();
    progressDialog.show();
    progressDialog.setOnKeyListener(new UploadKeyListener(this));
    FileTransferQueue.getInstance().enqueueUpload(request, new UploadResultCallback(this));
  }
  
  @Override
  public final void onResult(int requestCode, Object obj)
  {
    switch (requestCode)
    {
    // Restarts the same message with a new dialog; every other code is ignored.
    case 3301: 
      startUpload();
      break;
    }
  }
}
