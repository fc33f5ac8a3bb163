/*
 * Picks the cache directory for the app, preferring external storage while it is mounted and
 * otherwise falling back to an internal directory. The constructor registers a MediaMountReceiver
 * that updates the shared externalStorageMounted flag, and the receiver calls initExternalCacheDir
 * on mount. Both paths end in a separator and their directories are created eagerly. getCachePath
 * chooses between them using that flag.
 */
package fentario.mchatcore;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.File;

public final class StorageChecker
{
  private static StorageChecker instance = null;
  private static String tag = "[StorageChecker]";
  private Application application;
  private String externalCachePath;
  private String internalCachePath;
  /**
   * Built during field initialisation, so the constructor can register it straight away.
   */
  private BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
  public static volatile boolean externalStorageMounted;

  private StorageChecker(Application paramApplication)
  {
    this.application = paramApplication;
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.MEDIA_MOUNTED");
    localIntentFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
    // Media broadcasts carry file: data URIs, and an IntentFilter with no data scheme would not
    // match them.
    localIntentFilter.addDataScheme("file");
    this.application.registerReceiver(this.mediaReceiver, localIntentFilter);
    File localFile;
    String str;
    if (("mounted".equals(Environment.getExternalStorageState())) && ((localFile = Environment.getExternalStorageDirectory()) != null) && (localFile.exists())) {
      str = localFile.getAbsolutePath();
    } else {
      str = "";
    }
    // The flag is true only if the state is "mounted" and the storage directory exists.
    externalStorageMounted = !"".equals(str);
    if (externalStorageMounted)
      initExternalCacheDir();
    // Without an app cache dir the path falls back to "<filesDir>/caches/".
    if (ShellApp.getInstance().getCacheDir() != null)
      this.internalCachePath = (ShellApp.getInstance().getCacheDir().getAbsolutePath() + File.separatorChar);
    else
      this.internalCachePath = (ShellApp.getInstance().getFilesDir().getAbsolutePath() + File.separatorChar + "caches" + File.separatorChar);
    new File(this.internalCachePath).mkdirs();
  }

  public static void init(Application paramApplication)
  {
    if (instance == null)
      instance = new StorageChecker(paramApplication);
  }

  public static StorageChecker getInstance()
  {
    // If init was never called, the singleton is built from ShellApp.instance.
    if (instance == null)
      instance = new StorageChecker(ShellApp.instance);
    return instance;
  }

  /**
   * Queries the current Environment state each time, unlike getCachePath, which relies on the
   * broadcast-driven flag.
   */
  public static boolean isExternalStorageMounted()
  {
    return "mounted".equals(Environment.getExternalStorageState());
  }

  final void initExternalCacheDir()
  {
    this.externalCachePath = (ShellApp.getInstance().getExternalCacheDir().getAbsolutePath() + File.separatorChar);
    new File(this.externalCachePath).mkdirs();
  }

  public final String getExternalCachePath()
  {
    return this.externalCachePath;
  }

  public final String getInternalCachePath()
  {
    return this.internalCachePath;
  }

  /**
   * The choice follows the volatile flag, so it can change from one call to the next when mount
   * broadcasts arrive.
   */
  public final String getCachePath()
  {
    if (externalStorageMounted)
      return this.externalCachePath;
    return this.internalCachePath;
  }
}
