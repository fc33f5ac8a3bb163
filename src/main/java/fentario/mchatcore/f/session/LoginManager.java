/*
 * Drives account login and logout and relays session events to listeners. sendLoginRequest posts a
 * signed JSON login tagged with {callback, username, password}. onResult code 150 reads that tag
 * back, stores the session and token, opens the per-user stores on the account's database file,
 * and answers the caller with CallbackTask code 6000, 6001 or 6002; code 151 answers 6002. logout
 * shows a progress dialog through code 2000 and starts a LogoutRequest, and dismissProgress (code
 * 2001) closes it and broadcasts ACT_ON_LOGOUT_SUCCEEDED. The last four methods dispatch events 1
 * to 4.
 */
package fentario.mchatcore.f.session;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.database.BlockUserStore;
import fentario.mchatcore.database.GroupApplicationStore;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.database.MonetPeerStore;
import fentario.mchatcore.database.RequestInfoStore;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.FailureResult;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.LogoutRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class LoginManager extends BaseComponent implements ResultCallback, ResponseCallback {
  /**
   * 0 means there is no previous user. onReady then always reports a change.
   */
  private static int lastUserId = 0;

  /**
   * Set by code 2000 and cleared by code 2001; it is null whenever no dialog is showing.
   */
  private ProgressDialog progressDialog_;

  /**
   * Response code 5 from a timed request makes the app reconnect; other codes are ignored.
   */
  @Override
  public void onResult(final int arg1, int responseCode, final int field1,
      final TimedRequest request) {
    switch (responseCode) {
      case 5:
        ShellApp.getInstance().reconnect();
        break;
      default:
        break;
    }
  }

  /**
   * Same handling as the int overload: code 5 reconnects and anything else is ignored.
   */
  @Override
  public void onResult(final int arg1, final int responseCode, final Object arg2,
      final TimedRequest request) {
    switch (responseCode) {
      case 5:
        ShellApp.getInstance().reconnect();
        break;
      default:
        break;
    }
  }

  /**
   * Codes 150 and 151 are the login HTTP response and failure. Codes 2000 and 2001 are posted to
   * this object through CallbackTask by logout and dismissProgress.
   */
  @Override
  public void onResult(final int arg1, final Object result) {
    ResultCallback callback;
    HttpTaskResponse response;
    switch (arg1) {
      case 150:
        response = (HttpTaskResponse)result;
        int status = response.statusCode;
        // The tag is the Object[] {callback, username, password} built in sendLoginRequest.
        Object[] tag = (Object[])response.tag;
        callback = (ResultCallback)tag[0];
        // These four status values answer the caller with 6000 and no payload. Any other status is
        // read as a login reply body.
        if (status == 812
         || status == 810
         || status == 806
         || status == 838) {
          new CallbackTask(callback, 6000).post(null);
        }
        else {
          String password = (String)tag[2];
          byte[] data = response.readBody();
          JSONObject json = null;
          try {
            json = new JSONObject(StringUtil.bytesToString(data));
            json.toString();
            AppConfig.isTestMode();
            final int userId = json.optInt("userId");
            final String userName = json.optString("userName");
            final int isNewUser = json.optInt("isNewUser");
            final int isUnsetProfile = json.optInt("isUnsetProfile");
            final boolean isUnsetProfileBool;
            // Only the value 1 counts as unset. A missing key reads as 0, so it counts as set.
            if(1 == isUnsetProfile)
            {
            	isUnsetProfileBool = true;
            }else{
            	isUnsetProfileBool = false;
            }
            final String token = json.optString("token");
            // A one-shot login sends an empty password, so the server-issued pwd is stored
            // instead.
            if (StringUtil.isEmpty(password)) {
              password = json.optString("pwd");
            }

            // The login counts as by account when the reply carries a non-empty userName.
            AppConfig.setLoginByAccount(!StringUtil.isEmpty(userName));
            AppConfig.setSession(userName, userId, password);
            AppConfig.setLoggedIn(true);
            AppConfig.setExtraInfo("");
            HttpManager.setToken(token);

            int tmp = json.optInt("hideName");

            tmp = json.optInt("hideLocation");
            // Notifications are enabled when hideLocation is 0, which includes the case where the
            // key is absent.
            AppConfig.setNotifyEnabled(tmp == 0);

            // Computed before the stores below open this file name, so it reflects whether the
            // database existed before this login.
            boolean newAccount = !StringUtil.databaseExists(AppConfig.getDbFileName());
            AppConfig.isTestMode();

            // Each store below opens the same per-user database file name from AppConfig.
            MessageStore.getInstance().openDatabase(ShellApp.getInstance(),
                AppConfig.getDbFileName());
            MonetPeerStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
            RoomCache.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());

            BlockUserStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
            AppInfoStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
            RequestInfoStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
            GroupApplicationStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
            // Only a database file that did not exist before triggers the contact, block-list and
            // game reloads.
            if (newAccount) {
              ContactsManager.getInstance().rebuildTasks();
              BlockList.getInstance().reloadBlockedIds();
              GameManager.getInstance().reloadGames();
            }
            if(!isUnsetProfileBool)
            {
            	PreferenceUtil.putBoolean(ShellApp.getInstance(), "KEY_HAS_SET_NAME_GENDER", true);
            }
            
            
            // Code 6001 passes, as a Boolean, whether the profile still needs setting.
            new CallbackTask(callback, 6001).post(isUnsetProfileBool);
          }
          catch (JSONException e) {
            // Only the JSONObject constructor can throw here, because the opt getters do not. So
            // no session state has changed when this path reports 6002.
            new CallbackTask(callback, 6002).post(null);
            e.printStackTrace();
          }
        }
        break;
      case 151:
        FailureResult result2 = (FailureResult)result;
        Object[] tag2 = (Object[])result2.tag;
        callback = (ResultCallback)tag2[0];
        new CallbackTask(callback, 6002).post(null);
        break;
      case 2000:
        // Result is the Context passed by logout. The dialog is indeterminate and cannot be
        // cancelled.
        progressDialog_ = ProgressDialog.show((Context)result, "", TranslationManager.translate("正在处理..."), true,
            false);
        break;
      // Clearing the field lets a later logout show a fresh dialog. The broadcast is sent even if
      // no dialog was showing.
      case 2001:
        if (progressDialog_ != null) {
          progressDialog_.dismiss();
          progressDialog_ = null;
        }
        ShellApp.getInstance().sendBroadcast(new Intent("ACT_ON_LOGOUT_SUCCEEDED"));
        break;
    }
  }

  /**
   * Posts code 2000 to show the dialog, then starts the logout request with a 30000 ms timer, with
   * this object as its callback.
   */
  public void logout(final Context ctx) {
    new CallbackTask(this, 2000).post(ctx);
    new LogoutRequest(this).startTimer(30000L);
  }

  public void loginByAccount(final String username, final String password, final ResultCallback callback) {
    sendLoginRequest("", username, password, callback);
  }

  public void oneShotLogin(final String userAgent, final ResultCallback callback) {
    sendLoginRequest(userAgent, "", "", callback);
  }

  private void sendLoginRequest(final String userAgent, final String username,
      final String password, final ResultCallback callback) {
    JSONStringer json_str = new JSONStringer();
    try {
      JSONStringer json_write = json_str.object();
      if (StringUtil.isEmpty(userAgent)) {
        Pattern p = Pattern.compile("[1-9][0-9]*");
        // Only digits with no leading zero count as a PIN. "12345" is sent as pin, while "0123" or
        // "user1" is sent as userName.
        if (p.matcher(username).matches()) {
          json_write = json_write.key("pin").value(username);
        }
        else {
          json_write = json_write.key("userName").value(username);
        }
        // The password is sent after passing through StringUtil.toFileName, not as typed.
        json_write = json_write.key("pwd").value(StringUtil.toFileName(password));
      }
      else {
        // With a user agent, no username or password is sent.
        json_write = json_write.key("userAgent").value(userAgent);
      }
      json_write.endObject();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }

    // The tag lets onResult recover the caller's callback and the typed password when the reply
    // arrives.
    HttpManager.submitSignedWithTag(0, ServerConfig.instance.apiDomainName
        + "account/login", json_str.toString(), this, new Object[] { callback, username, password });
  }

  public void dismissProgress() {
    new CallbackTask(this, 2001).post(null);
  }

  /**
   * A change is reported when no user was recorded or the account id differs. For example, onReady
   * twice for account 42 reports true, then false.
   */
  public void onReady() {
    boolean userChanged = ((lastUserId == 0)
        || (lastUserId != AppConfig.getAccountId()));
    AppConfig.isTestMode();
    lastUserId = AppConfig.getAccountId();
    dispatch(this, 1, userChanged);
  }

  /**
   * Events 3 and 4 carry the state as an Integer and the NetworkInfo as given.
   */
  public void reportStatus(final int state) {
    dispatch(this, 3, state);
  }

  public void onNetworkChanged(final NetworkInfo info) {
    dispatch(this, 4, info);
  }

  public void onAccountFlagsChanged(final int flags) {
    // Either bit resets lastUserId, so the next onReady reports a change. Listeners for
    // event 2 receive the flags as an Integer.
    if (((flags & 0x2000) == 8192)
        || ((flags & 0x1000) == 4096)) {
      lastUserId = 0;
      AppConfig.isTestMode();
    }
    dispatch(this, 2, flags);
  }
}
