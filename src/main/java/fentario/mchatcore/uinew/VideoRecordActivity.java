/*
 * Records one video clip from a full-screen camera preview and returns the file paths and duration
 * to the caller as the activity result. A tap on the preview starts recording and a second tap
 * stops it. Every step runs through onResult(int, Object) codes, which move recordState between
 * ready, recording, transcoding and success. On a successful stop the recorder is released, a
 * thumbnail is saved, the duration is read, and code 4098 sets the result and finishes. onPause
 * and onResume drive the same codes, so the camera and the recorder are freed whenever the screen
 * is hidden.
 */
package fentario.mchatcore.uinew;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.CameraFacing;
import fentario.mchatcore.util.CameraHelper;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.videotranslate.VideoMetadata;
import fentario.mchatcore.videotranslate.VideoTranslateManager;
import fentario.mchatcore.videotranslate.VideoUtils;

public class VideoRecordActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback
{
  CameraPreview cameraPreview;
  RelativeLayout previewLayout = null;

  private MediaRecorder mediaRecorder;
  private String outputPath = null;

  private String rawVideoPath = null;
  private String outputVideoPath = null;
  private long durationMs = 0;

  int recordTicks = 0;
  public CameraFacing cameraFacing = CameraFacing.ECameBack;
  /**
   * Starts as ECreate; onResume does not restart the preview in that state, nor after
   * ERecordSuccess or during ETrancoding.
   */
  VideoRecordState recordState = VideoRecordState.ECreate;
  boolean canRecord = false;
  ViewTreeObserver.OnPreDrawListener preDrawListener = new VideoRecordPreDrawListener(this);
  MediaRecorder.OnErrorListener errorListener = new VideoRecordErrorListener(this);

  MediaRecorder.OnInfoListener infoListener = new VideoRecordInfoListener(this);

  Handler handler = new Handler();

  /**
   * Posted one second after recording starts, at the point where recordTicks is reset to 0.
   */
  private Runnable tickRunnable = new VideoRecordTimerTask(this);
  ProgressDialog compressProgressDialog = null;

  @Override
  protected final void initViews(Bundle paramBundle)
  {
    // Window features must be requested before setContentView, so the title bar is removed and
    // full screen is set first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    int layourId = LayoutRes.dj_pg_video_record;
    setContentView(layourId);
    cameraPreview = (CameraPreview) findViewById(ViewIds.camera_preview);
    previewLayout = (RelativeLayout) cameraPreview.getParent();
    previewLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    previewLayout.setOnClickListener(this);
    // Without a camera the user sees a toast and the activity finishes.
    if (!CameraHelper.hasCameraFeature(this))
    {
      Toast.makeText(this, "No camera!", Toast.LENGTH_SHORT).show();
      finish();
    }
  }

  @Override
  protected void onPause()
  {
    Log.d("VideoRecordActivity", "protected void onPause() { begin");

    previewLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

    // A ready preview only releases the camera (4101). An active recording is stopped and, if it
    // holds data, returned as the result (4104), so pausing mid-recording ends the activity.
    if (recordState == VideoRecordState.EReadyToRecord)
    {
      onResult(4101, null);
    }
    else if (recordState == VideoRecordState.ERecording) {
      onResult(4104, null);
    }
    Log.d("VideoRecordActivity", "protected void onPause() { end");
    setKeepScreenOn(false);
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    Log.d("VideoRecordActivity", "protected void onResume() { begin");
    if ((recordState != VideoRecordState.ERecordSuccess) && (recordState != VideoRecordState.ETrancoding) && (recordState != VideoRecordState.ECreate))
      onResult(4100, null);
    super.onResume();
  }

  /**
   * Returns false only when stop() throws during an active recording; MediaRecorder.stop() throws
   * when no valid data was captured, for example on a stop right after start. With no recorder it
   * returns true.
   */
  private boolean releaseRecorder()
  {
    boolean ret = true ;
    if (recordState == VideoRecordState.ERecording) {
      if (this.mediaRecorder != null) {
        try {
          this.mediaRecorder.stop();
        } catch (Exception e) {
          ret = false ;
        }
      }
    }
    // The recorder is freed even after a failed stop, and the camera is locked again because
    // prepareRecorder unlocked it for the recorder.
    if (this.mediaRecorder != null)
    {
      this.mediaRecorder.reset();
      this.mediaRecorder.release();
      this.mediaRecorder = null;

      if (this.cameraPreview.getCamera() != null) {
        this.cameraPreview.getCamera().lock();
      }
    }

    return ret;
  }

  @SuppressLint({"NewApi"})
  private boolean prepareRecorder()
  {
    // Returns false when there is no camera or when prepare() fails; in the second case
    // releaseRecorder has already set mediaRecorder to null.
    if (cameraPreview.getCamera() == null) {
      return false;
    }
    CamcorderProfile camcoder = CameraHelper.getCamcorderProfile(cameraPreview.getCamera(), cameraFacing);

    this.mediaRecorder = new MediaRecorder();

    if (this.cameraPreview.getCamera() != null) {
      // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
      // back.
      this.cameraPreview.getCamera().unlock();

      this.mediaRecorder.setCamera(this.cameraPreview.getCamera());
    }

    // 0 and 1 are MediaRecorder.AudioSource.DEFAULT and VideoSource.CAMERA; the sources must be
    // set before setProfile applies the profile's format, encoders and frame size.
    this.mediaRecorder.setAudioSource(0);
    this.mediaRecorder.setVideoSource(1);
    this.mediaRecorder.setProfile(camcoder);
    // Caps a clip at 60000 ms, or 60 seconds; reaching the cap is reported to infoListener.
    this.mediaRecorder.setMaxDuration(60000);
    this.mediaRecorder.setOnErrorListener(this.errorListener);
    this.mediaRecorder.setOnInfoListener(this.infoListener);

    // Each attempt gets a new random file, and outputPath is kept so that a failed stop can delete
    // it.
    outputPath = CacheFiles.getVideoPath(CacheFiles.generateRandomName());
    this.mediaRecorder.setOutputFile(outputPath);
    this.mediaRecorder.setPreviewDisplay(this.cameraPreview.getHolder().getSurface());
    int orientation = CameraHelper.getCameraOrientation(this, cameraFacing);
    // The hint follows the current cameraFacing, so switching cameras changes the rotation written
    // to the file.
    mediaRecorder.setOrientationHint(orientation);
    try
    {
      this.mediaRecorder.prepare();
    }
    catch (IllegalStateException e)
    {
      Log.d("VideoRecordActivity", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
      // This releaseRecorder call runs outside ERecording, so it skips stop() and only resets,
      // releases and relocks the camera.
      releaseRecorder();
    }
    catch (IOException e)
    {
      Log.d("VideoRecordActivity", "IOException preparing MediaRecorder: " + e.getMessage());
      releaseRecorder();
    }

    return this.mediaRecorder != null;
  }

  @Override
  protected final String getTitleText()
  {
    return null;
  }

  @Override
  protected final View getCustomActionView()
  {
    return null;
  }

  @Override
  @SuppressLint("NewApi")
  public final void onResult(int msgCode, Object paramObject)
  {
    switch (msgCode)
    {
    // Returns the video path, the thumbnail path held in outputVideoPath, and durationMs under the
    // KEY_DEST_VIDEO_* extras.
    case 4098:
      setKeepScreenOn(false);
      recordState = VideoRecordState.ERecordSuccess;
      setResult(RESULT_OK, new Intent().putExtra("KEY_DEST_VIDEO_FILE_WAY", rawVideoPath)
          .putExtra("KEY_DEST_VIDEO_THUMB_FILE_WAY", outputVideoPath).putExtra("KEY_DEST_VIDEO_TIME_LEN_IN_MICROSEC", durationMs));
      finish();
      break;

    // 4099 starts the preview as well
    case 4099:
    case 4100:
    {
      Log.d("VideoRecordActivity", "xxxxxxxxxxxxxx   MSG_START_PREWVIEW");
      setKeepScreenOn(true);
      recordState = VideoRecordState.EReadyToRecord;
      cameraPreview.startPreview();
      break;
    }

    case 4101:
    {
      Log.d("VideoRecordActivity", "xxxxxxxxxxxxxx   MSG_STOP_PREWVIEW");
      cameraPreview.stopPreview();
      cameraPreview.releaseCamera();
      break;
    }
    case 4102:
      Log.d("VideoRecordActivity", "xxxxxxxxxxxxxx   MSG_START_RECORD");
      // A second start during recording is ignored; from any state other than ready, the preview
      // is started first.
      if (recordState == VideoRecordState.ERecording)
        break;

      if (recordState != VideoRecordState.EReadyToRecord)
        onResult(4100, null);

      // If preparation fails the state stays EReadyToRecord and nothing is recorded.
      if (!prepareRecorder()) {
        break;
      }
      mediaRecorder.start();
      recordTicks = 0;
      this.handler.postDelayed(tickRunnable, 1000L);

      recordState = VideoRecordState.ERecording;
      break;

    case 4103:
      Log.d("VideoRecordActivity", "xxxxxxxxxxxxxx   MSG_STOP_RECORD");
      // A failed stop leaves an unusable file, so it is deleted; in either case the state goes
      // back to ready.
      if (!releaseRecorder())
      {
        Log.d("VideoRecordActivity", "yyyyyyyyyyyyyyyyyyyyyyyyy stop video record failure");
        CacheFiles.deleteFile(this.outputPath);
      }
      recordState = VideoRecordState.EReadyToRecord;
      break;

    case 4104:
    {
      Log.d("VideoRecordActivity", "xxxxxxxxxxxxxx   MSG_STOP_RECORD_AND_TRANSCODE");
      boolean result = releaseRecorder();
      if (result == true)
      {
        // The preview and camera are released before the file is read, and the state becomes
        // ETrancoding so that onResume will not restart the preview.
        onResult(4101, null);
        recordState = VideoRecordState.ETrancoding;
        String rawVideo = outputPath;
        String rawImage = rawVideo;
        Log.d("VideoRecordActivity", "record video file len = " + CacheFiles.getFileSize(rawVideo));
        // The thumbnail path is built from the video's base name, so a clip and its thumbnail
        // share a name.
        rawImage = CacheFiles.getBaseName(rawImage);
        rawImage = CacheFiles.getChatHeadImagePath(rawImage);

        // The rotation depends on whether the back camera was used.
        int rotation = VideoUtils.getCompatRotation(cameraFacing == CameraFacing.ECameBack);
        VideoUtils.saveThumbnail(rawVideo, rawImage, rotation);

        VideoMetadata videoInfo = VideoTranslateManager.getVideoInfo(rawVideo);
        Log.d("VideoRecordActivity", "video info = " + videoInfo.toString());
        this.durationMs = videoInfo.duration;
        this.rawVideoPath = rawVideo;
        this.outputVideoPath = rawImage;

        CallbackTask videoFinhed = new CallbackTask(this, 4098);
        videoFinhed.post(null);
      } else {
        // A failed stop, typically a clip with no recorded data, deletes the file, shows a toast
        // and returns to ready; code 4106 is posted after 1500 ms.
        Log.d("VideoRecordActivity", "zzzzzzzzzzzzzzzzzz stop video record failure");
        CacheFiles.deleteFile(this.outputPath);
        ShellApp.showLongToast(TranslationManager.translate("Video is too short!"));
        recordState = VideoRecordState.EReadyToRecord;
        CallbackTask localCallbackTask2 = new CallbackTask(this, 4106);
        localCallbackTask2.postDelayed(null, 1500L);
      }
      break;
    }
    case 4105:
    {
      Log.d("VideoRecordActivity", "xxxxxxxxxxxxxx   MSG_TRANSFER_CAMERA");
      // Switching works only while ready; during recording or transcoding the request returns with
      // no effect.
      if (recordState != VideoRecordState.EReadyToRecord) {
        return;
      }

      if (cameraFacing == CameraFacing.ECameBack) {
        cameraFacing = CameraFacing.ECameFront;
      } else if (cameraFacing == CameraFacing.ECameFront) {
        cameraFacing = CameraFacing.ECameBack;
      }

      cameraPreview.reconfigure(cameraFacing);

      break;
    }
    case 4097:
      if (this.compressProgressDialog != null)
      {
        // The format argument is an empty string, so the title shows the translated text with
        // nothing in place of %s.
        String str = "";
        this.compressProgressDialog.setTitle(String.format(TranslationManager.translate("Compressing video... %s"), str));
      }

      break;
    case 4096:
      if (this.compressProgressDialog != null) {
        this.compressProgressDialog.dismiss();
        this.compressProgressDialog = null;
      }
      break;
    }
  }

  // Called each second while recording. The layout has no view showing recordTicks, so there is nothing to update.
  static void updateTicks()
  {
  }

  @Override
  public void onClick(View paramView)
  {
    // A tap on the preview starts recording, and a second tap stops it and sends the clip.
    onResult(recordState == VideoRecordState.ERecording ? 4104 : 4102, null);
  }
}
