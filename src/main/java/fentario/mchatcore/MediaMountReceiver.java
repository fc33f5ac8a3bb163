/*
 * Handles the media mount broadcasts that StorageChecker registers for, and keeps the shared
 * StorageChecker.externalStorageMounted flag in step with them, which decides where getCachePath
 * points. On mount it also rebuilds the external cache path and, for a non-zero account id, the
 * per-account cache folders under it.
 */
package fentario.mchatcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaMountReceiver extends BroadcastReceiver
{
  final StorageChecker owner;

  MediaMountReceiver(StorageChecker paramStorageChecker)
  {
    this.owner = paramStorageChecker;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent == null)
      return;
    String action = paramIntent.getAction();
    if ("android.intent.action.MEDIA_UNMOUNTED".equals(action))
    {
      AppConfig.isTestMode();
      StorageChecker.externalStorageMounted = false;
    }
    else if ("android.intent.action.MEDIA_MOUNTED".equals(action))
    {
      // The path is refreshed before the flag turns true, so a reader that sees the flag also
      // finds the new external path.
      this.owner.initExternalCacheDir();
      StorageChecker.externalStorageMounted = true;
      if (AppConfig.getAccountId() != 0L)
        CacheFiles.initDirs(this.owner.getExternalCachePath(), AppConfig.getAccountId());
      AppConfig.isTestMode();
    }
  }
}
