/*
 * Static launchers that start PhotoViewActivity for a result with request code 8192, choosing
 * action 9473 or 9475 through the EXT_PHOTO_ACTION extra. The WithSize variants add output width,
 * maximum size and maximum quality extras; the plain variants leave those extras unset.
 */
package fentario.mchatcore.ui;

import android.app.Activity;
import android.content.Intent;

public final class PhotoActions
{
  public static final void openPhotoPicker(Activity activity)
  {
    Intent intent = new Intent(activity, PhotoViewActivity.class);
    intent.putExtra("EXT_PHOTO_ACTION", 9473);
    activity.startActivityForResult(intent, 8192);
  }

  /**
   * The three limits are passed through without checks. The caller's onActivityResult receives the
   * outcome under request code 8192.
   */
  public static final void openPhotoPickerWithSize(Activity activity, int outWidth, int maxSize, int maxQuality)
  {
    Intent intent = new Intent(activity, PhotoViewActivity.class);
    intent.putExtra("EXT_PHOTO_ACTION", 9473);
    intent.putExtra("EXT_PHOTO_OUT_WIDTH", outWidth);
    intent.putExtra("EXT_PHOTO_MAX_SIZE", maxSize);
    intent.putExtra("EXT_PHOTO_MAX_QUALITY", maxQuality);
    activity.startActivityForResult(intent, 8192);
  }

  public static final void openPhotoCapture(Activity activity)
  {
    Intent intent = new Intent(activity, PhotoViewActivity.class);
    intent.putExtra("EXT_PHOTO_ACTION", 9475);
    activity.startActivityForResult(intent, 8192);
  }

  public static final void openPhotoCaptureWithSize(Activity activity, int outWidth, int maxSize, int maxQuality)
  {
    Intent intent = new Intent(activity, PhotoViewActivity.class);
    intent.putExtra("EXT_PHOTO_ACTION", 9475);
    intent.putExtra("EXT_PHOTO_OUT_WIDTH", outWidth);
    intent.putExtra("EXT_PHOTO_MAX_SIZE", maxSize);
    intent.putExtra("EXT_PHOTO_MAX_QUALITY", maxQuality);
    activity.startActivityForResult(intent, 8192);
  }
}
