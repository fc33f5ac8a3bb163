/*
 * Handles the reply to an abuse-reason list request: the string result is handed to the report
 * manager for parsing and then stored under a preference key.
 */
package fentario.mchatcore;

import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

final class AbuseIdListCallback implements ResponseCallback {
  final AbuseReportManager manager;

  AbuseIdListCallback(AbuseReportManager reportManager) {
    manager = reportManager;
  }

  /**
   * The integer-only variant does nothing; only the object variant carries the list.
   */
  @Override
  public final void onResult(int i, int errCode, int i3, TimedRequest request) {
  }

  @Override
  public final void onResult(int i, int errCode, Object object,
      TimedRequest request) {
    String jsonObjectString = (String) object;
    manager.parseReasons(jsonObjectString);
    PreferenceUtil.putString(ShellApp.getInstance(),
        "KEY_GET_ABUSE_ID_LIST", jsonObjectString);
  }
}
