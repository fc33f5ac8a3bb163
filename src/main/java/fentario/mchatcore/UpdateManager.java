/*
 * Checks for a newer client version and shows an update dialog. reportClientInfo posts the user
 * agent as JSON to the CheckVersion endpoint with this object as callback. onResult receives 150
 * with a response or 151 with a failure, and either way re-posts under code 8192 through
 * CallbackTask. Under 8192 a parsed VersionInfo becomes pendingVersion, and event 32 is dispatched
 * when the version is forced or was not ignored. showUpdateDialog then shows an optional (status
 * 1) or forced (status 2) alert, whose button codes 8193 to 8197 come back to onResult to log
 * stats, open the download URL, exit, or record the ignored version.
 */
package fentario.mchatcore;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import fentario.mchatcore.feed.VersionInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.FailureResult;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.BaseComponent;

import org.json.JSONException;
import org.json.JSONStringer;

public final class UpdateManager extends BaseComponent
  implements ResultCallback {
  private static UpdateManager instance;
  /**
   * Set under code 8192 and cleared by showUpdateDialog, so each check shows at most one dialog.
   */
  private VersionInfo pendingVersion = null;

  public static UpdateManager getInstance() {
    if (instance == null) {
      instance = new UpdateManager();
    }
    return instance;
  }

  @Override
  public final void onResult(int errCode, Object result) {
    switch (errCode) {
      case 150:
        byte[] respObj = ((HttpTaskResponse) result).readBody();
        AppConfig.isTestMode();
        VersionInfo versionInfo = new VersionInfo(
            StringUtil.bytesToString(respObj));
        new CallbackTask(this, 8192).post(versionInfo);
        break;
      case 151:
        ((FailureResult) result).exception.getMessage();
        AppConfig.isTestMode();
        // The failure path posts null, which the 8192 case ignores, so no event or dialog follows
        // a failed check.
        new CallbackTask(this, 8192).post(null);
        break;
      case 8192:
        if (result != null && (result instanceof VersionInfo)) {
          pendingVersion = (VersionInfo) result;
          String ignoreVersion = PreferenceUtil
              .getString(ShellApp.instance, "KEY_IGNORED_UPDATE_VERSION", "");
          // Status 2 always dispatches. Otherwise the event is skipped when the stored ignored
          // version equals this one; for example, ignored "2.1" with a pending status-1 "2.1"
          // gives no event.
          if (2 == pendingVersion.getStatus() || !ignoreVersion
              .equals(pendingVersion.getVersion())) {
            dispatch(this, 32);
          }
        }
        break;
      case 8193:
        StatLoggers.getLoginLog()
            .log(new StatEvent(21127).addInt("force", 0));
        VersionInfo notForceVersionInfo = (VersionInfo) result;
        ShellApp.getInstance().openUrl(notForceVersionInfo.getUrl());
        break;
      case 8194:
        StatLoggers.getLoginLog()
            .log(new StatEvent(21127).addInt("force", 1));
        // Forced update: sends the user to the home screen, opens the download URL, stops services
        // and kills this process.
        VersionInfo forceVersionInfo = (VersionInfo) result;
        Intent startMain = new Intent("android.intent.action.MAIN");
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addCategory("android.intent.category.HOME");
        ShellApp.getInstance().startActivity(startMain);
        ShellApp.getInstance().openUrl(forceVersionInfo.getUrl());
        ShellApp.getInstance().stopServices();
        Process.killProcess(Process.myPid());
        break;
      // Exit choice of the forced dialog: same shutdown as 8194, but no URL is opened.
      case 8195:
        StatLoggers.getLoginLog()
            .log(new StatEvent(21128).addInt("notification", 0));
        Intent startMainIntent = new Intent("android.intent.action.MAIN");
        startMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMainIntent.addCategory("android.intent.category.HOME");
        ShellApp.getInstance().startActivity(startMainIntent);
        ShellApp.getInstance().stopServices();
        Process.killProcess(Process.myPid());
        break;
      case 8196:
        StatLoggers.getLoginLog()
            .log(new StatEvent(21128).addInt("notification", 1));
        // Stores the version so later checks with status 1 skip it; status 2 ignores this setting.
        VersionInfo ignoreVoersionInfo = (VersionInfo) result;
        PreferenceUtil
            .putString(ShellApp.instance, "KEY_IGNORED_UPDATE_VERSION",
                ignoreVoersionInfo.getVersion());
        break;
      case 8197:
        // Later choice: only logged; the same version is offered again on the next check.
        StatLoggers.getLoginLog()
            .log(new StatEvent(21128).addInt("notification", 0));
        break;
    }
  }

  /**
   * Codes are given in the same order as the labels: now 8193, later 8197, never 8196 for status
   * 1, and now 8194, exit 8195 for status 2.
   */
  public final synchronized void showUpdateDialog(Activity activity) {
    if (pendingVersion != null) {
      switch (pendingVersion.getStatus()) {
        case 1:
          AlertHelper downloadAlert = new AlertHelper(this,
              8193, 8197,
              8196, 0, pendingVersion);
          downloadAlert.showAlertWithNeutral(activity,
              TranslationManager.translate("新版本升级"), pendingVersion.getDescription(),
              TranslationManager.translate("现在更新"),
              TranslationManager.translate("稍后再说"),
              TranslationManager.translate("不再提醒"));
          break;
        case 2:
          AlertHelper forceDownload = new AlertHelper(this,
              8194, 8195,
              0, 0, pendingVersion);
          forceDownload.showAlertWithNeutral(activity,
              TranslationManager.translate("新版本升级"), pendingVersion.getDescription(),
              TranslationManager.translate("现在更新"),
              TranslationManager.translate("退出"), null);
          break;
      }
      // Cleared after any status, including values other than 1 or 2 that show nothing.
      pendingVersion = null;
    }
  }

  /**
   * Sends a body like {"userAgent":"..."} with request code 8192. If building the JSON throws, the
   * exception is printed and whatever was built is still sent.
   */
  public final void reportClientInfo() {
    JSONStringer stringer = new JSONStringer();
    try {
      JSONStringer jsonStringer = stringer.object();
      jsonStringer.key("userAgent").value(AppConfig.getUserAgent());
      jsonStringer.endObject();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    HttpManager.submitSigned(8192, ServerConfig.instance.apiDomainName + "clientInfo/CheckVersion",
        stringer.toString(), this);
  }
}
