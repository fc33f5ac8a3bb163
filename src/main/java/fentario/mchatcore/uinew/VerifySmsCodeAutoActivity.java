/*
 * Waits on a countdown for the SMS verification code, sends it to the account/verifyPhoneNumber
 * endpoint, and turns a successful reply into a logged-in session. The SMS receiver is built with
 * this activity as its StringCallback, and onResult(String) submits whatever code reaches it. The
 * HTTP reply arrives in onResult(int, Object) as code 150 or 151 and is posted again through
 * CallbackTask as code 8192, carrying a LoginResult or null. Dispatcher events 1 and 2 become
 * codes 8193 and 8194 in the same way. The SMS and connectivity receivers and the dispatcher
 * subscriptions exist only between onStart and onStop.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.SmsBroadcastReceiver;
import fentario.mchatcore.StringCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.database.BlockUserStore;
import fentario.mchatcore.database.GroupApplicationStore;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.database.MonetPeerStore;
import fentario.mchatcore.database.RequestInfoStore;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.GetSettingsRequest;
import fentario.mchatcore.net.FailureResult;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.HttpTaskResponse;
import fentario.mchatcore.ui.dialog.NetworkErrorDialog;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.CodeLimitStore;
import fentario.mchatcore.util.PhoneVerifyState;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class VerifySmsCodeAutoActivity extends BaseActivityNew implements StringCallback, ResultCallback
{
  /**
   * Shared by the "Authorising..." dialog and the login dialog; dismissProgressDialog() closes
   * whichever one is showing and clears the field.
   */
  private ProgressDialog verifyProgressDialog = null;
  private Button enterManuallyButton;
  /**
   * Created once with the activity, registered with priority 1000 in onStart and unregistered in
   * onStop, so it is reused across restarts.
   */
  private SmsBroadcastReceiver smsReceiver = new SmsBroadcastReceiver(this);
  /**
   * Created lazily by the 8195 branch and then reused, so repeated network warnings show the same
   * dialog; the 8197 branch hides it.
   */
  private NetworkErrorDialog loadingView = null;
  ProgressBar progressBar;
  TextView progressHint;
  private CountDownTimer countDownTimer = null;
  /**
   * Both come from the stored code record: totalSeconds is the whole wait window and
   * remainingSeconds is what is left of it when the views are built.
   */
  int totalSeconds = 0;
  int remainingSeconds = 0;
  PhoneVerifyState codeTimeInfo = null;

  /**
   * Listens for connectivity broadcasts only between onStart and onStop.
   */
  private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);

  @Override
  protected final void initViews(Bundle paramBundle)
  {
    setContentView(LayoutRes.dj_verify_sms_code_auto);

    getSupportActionBar().setDisplayShowHomeEnabled(false);
    ((TextView)findViewById(ViewIds.autoVerifyHintMessage)).setText(TranslationManager.translate("正在自动检测短信验证码。请等待。"));

    progressBar = ((ProgressBar)findViewById(ViewIds.autoVerifyProgress));
    progressHint = ((TextView)findViewById(ViewIds.autoVerifyProgressTextHint));

    enterManuallyButton = ((Button)findViewById(ViewIds.autoVerifyEnterMyself));
    enterManuallyButton.setText(TranslationManager.translate("手动输入验证码"));

    codeTimeInfo = CodeLimitStore.getInstance().getActiveRecord(this);
    totalSeconds = codeTimeInfo.maxWaitSeconds();
    remainingSeconds = codeTimeInfo.remainingSeconds();

    // The bar counts elapsed time: with totalSeconds 60 and remainingSeconds 45 it is set to 15 of
    // 60, and the hint shows the duration for 45000 ms.
    progressBar.setMax(totalSeconds);
    progressBar.setProgress(totalSeconds - remainingSeconds);
    progressHint.setText(StringUtil.formatDuration(remainingSeconds * 1000));
    enterManuallyButton.setOnClickListener(new VerifySmsCodeAutoClickListener(this));

    // The timer runs only for what is left of the window, not the full totalSeconds; onDestroy
    // cancels it so it cannot fire after the activity is gone.
    countDownTimer = new SmsCodeAutoCountDownTimer(this, remainingSeconds * 1000);
    countDownTimer.start();

    // Without a connected active network the warning is queued at once; onStart repeats this check
    // on every start.
    NetworkInfo localNetworkInfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();
    if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected()))
      showNetworkWarning();
  }

  private void showNetworkWarning() {
    // Posts code 8195 instead of showing the dialog directly; the 8195 branch of onResult(int,
    // Object) builds or reuses the NetworkErrorDialog.
    new CallbackTask(this, 8195).post(null);
  }

  /**
   * Hands over to the manual entry screen with needVerifyCode as EXT_IS_VERIFIED_FAILED, which is
   * true in the rejected-login path below; finish() keeps this screen out of the back stack.
   */
  void exitVerify(boolean needVerifyCode) {
    Intent intent = new Intent(this, VerifySmsCodeActivity.class);
    intent.putExtra("EXT_IS_VERIFIED_FAILED", needVerifyCode);
    startActivity(intent);
    finish();
  }

  @Override
  public final void onResult(String needVerifyCode)
  {
    // An empty code sends no request and leaves the countdown running.
    if (StringUtil.isEmpty(needVerifyCode)) {
      ShellApp.showLongToast("Please input the code");
      return;
    }
    // Builds an object with phoneNumber, sessionId and vcode; the number is the source type
    // followed directly by the source key, so type 1 and key 5550100 give 15550100, with no plus
    // sign or space, unlike getTitleText().
    JSONStringer localObject = new JSONStringer();
    try
    {
      JSONStringer localJSONStringer = localObject.object();
      JSONStringer localObject2 = localJSONStringer.key("phoneNumber");
      String str1 = String.valueOf(AppConfig.getSourceType());
      localObject2.value(str1 + AppConfig.getSourceKey());
      localObject2 = localObject.key("sessionId");
      // sessionId reuses the stored extra info, which the success path of code 8192 clears to an
      // empty string once the credentials are saved.
      str1 = AppConfig.getExtraInfo();
      localObject2.value(str1);
      localObject.key("vcode").value(needVerifyCode);
      localObject.endObject();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    // The reply comes back through onResult(int, Object): code 150 with an HttpTaskResponse whose
    // requestId is 8192, or code 151 with a FailureResult.
    HttpManager.submitSigned(8192, ServerConfig.ApiUrls.baseUrl + "account/verifyPhoneNumber", localObject.toString(), this);
    // Indeterminate and not cancelable, so the user cannot close it; it stays until code 8192
    // arrives or onStop runs.
    ProgressDialog obj = ProgressDialog.show(this, "", TranslationManager.translate("Authorising..."), true, false);
    this.verifyProgressDialog = obj;
  }

  @Override
  protected final String getTitleText()
  {
    // Example: type 1 and key 5550100 give the title "+1 5550100".
    String Sourcekey = "+"+AppConfig.getSourceType()+" "+AppConfig.getSourceKey() ;
    return Sourcekey ;
  }

  @Override
  protected final View getCustomActionView()
  {
    return null;
  }

  @Override
  protected final boolean shouldShowHomeUp()
  {
    return false;
  }

  @Override
  public final void onEvent(Object paramObject, int paramInt, Object... paramArrayOfObject)
  {
    // Only events 1 and 2 are handled here and everything else goes to the base class; each
    // handled event is posted again through CallbackTask so that onResult(int, Object) does the
    // work.
    switch (paramInt)
    {
    default:
      super.onEvent(paramObject, paramInt, paramArrayOfObject);
      break;
    case 2:
      CallbackTask localObject = new CallbackTask(this, 8194);
      // Event 2 must carry at least one argument; the 8194 branch casts it to Integer and tests
      // bit 0x20000.
      Object localArgument = paramArrayOfObject[0];
      localObject.post(localArgument);
      break;
    case 1:
      // Event 1 leads to the 8193 branch, which marks the user as logged in and opens
      // MainActivity.
      CallbackTask localCallbackTask = new CallbackTask(this, 8193);
      localCallbackTask.post(null);
    }

  }

  @Override
  protected void onDestroy()
  {
    if (this.countDownTimer != null) {
      this.countDownTimer.cancel();
      this.countDownTimer = null;
    }

    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent)
  {
    // Back closes the whole app through StringUtil.closeApp instead of returning to the previous
    // screen; every other key returns false without calling the superclass handler, so it is
    // reported as not handled.
    boolean result = false;

    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      StringUtil.closeApp(this);
      result = true;
      break;
    }

    return result;
  }

  @Override
  public final void onResult(int what, Object paramObject)
  {
    if (what == 150)
    {
      // The cast assumes that code 150 always carries an HttpTaskResponse; replies with a
      // requestId other than 8192 are read but ignored.
      HttpTaskResponse response = (HttpTaskResponse)paramObject;
      LoginResult loginResult = null;
      byte[] body = response.readBody();

      // http response => login result
      if (response.requestId == 8192)
      {
        // Status 811 and a missing body both leave loginResult null, which the 8192 branch treats
        // as a failed verification.
        if (response.statusCode == 811)
        {
          AppConfig.isTestMode();
          loginResult = null;
        }
        else if (body != null)
        {
          try
          {
            JSONObject json = new JSONObject(StringUtil.bytesToString(body));
            AppConfig.isTestMode();
            int userId = json.optInt("userId");
            String pwd = json.optString("pwd", null);
            String token = json.optString("token", null);
            // These flags are true only for the value 1; a missing key reads as the default 0 and
            // so counts as false, as does any other number.
            boolean isNewUser = (json.optInt("isNewUser", 0) == 1);
            boolean isUnsetProfile = (json.optInt("isUnsetProfile", 0) == 1);
            int hideName = json.optInt("hideName", 0);
            int hideEmail = json.optInt("hideEmail", 0);
            int hideHomePage = json.optInt("hideHomePage", 0);
            loginResult = new LoginResult(userId, pwd, token, isNewUser, isUnsetProfile, hideName, hideEmail, hideHomePage);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            loginResult = null;
          }
        }

        // send login result to next step
        CallbackTask localCallbackTask = new CallbackTask(this, 8192);
        // Every outcome of request 8192, parsed or not, goes through this one post, so the 8192
        // branch handles success and failure in one place.
        localCallbackTask.post(loginResult);
      }
    }
    else if (what == 151)
    {
      // A transport failure is handled like a bad reply: the message is read but not shown, and
      // null is posted as the login result.
      Object localObject = ((FailureResult)paramObject).exception.getMessage();
      AppConfig.isTestMode();

      localObject = new CallbackTask(this, 8192);
      ((CallbackTask)localObject).post(null);
    }
    else if (what == 8192)
    {
      // The "Authorising..." dialog is closed before either outcome, so the login dialog below can
      // take its place in the same field.
      dismissProgressDialog();

      LoginResult loginResult = (LoginResult)paramObject;

      // Login needs a non-zero userId and a non-empty pwd and token; a reply with userId 5 and an
      // empty token still counts as a failure and returns to manual entry.
      if ((loginResult == null) || (loginResult.userId == 0) || (StringUtil.isEmpty(loginResult.pwd)) || (StringUtil.isEmpty(loginResult.token)))
      {
        ShellApp.showLongToast(TranslationManager.translate("Unable to authenticate the phone number. Please resend authorisation code. "));
        exitVerify(true);
      }
      else
      {
        // store the account credentials
        AppConfig.setSession("", loginResult.userId, loginResult.pwd);
        AppConfig.setLoginByAccount(true);
        // Clears the extra info that was sent as sessionId, after the credentials have been
        // stored.
        AppConfig.setExtraInfo("");
        HttpManager.setToken(loginResult.token);

        PreferenceUtil.setHideNameConfig(ShellApp.getInstance(), loginResult.hideName);
        PreferenceUtil.setHideEmailConfig(ShellApp.getInstance(), loginResult.hideEmail);

        new GetSettingsRequest(new SmsCodeAutoLoginCallback(this)).send();
        // switch the databases to this account

        boolean needRebuild = StringUtil.databaseExists(AppConfig.getDbFileName());

        AppConfig.isTestMode();

        // needRebuild is taken before any store opens the file, so it reflects whether this
        // account's database existed beforehand; every store below opens the same file name.
        MessageStore.getInstance().openDatabase(ShellApp.getInstance(), AppConfig.getDbFileName());
        MonetPeerStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
        RoomCache.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());

        BlockUserStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
        AppInfoStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
        RequestInfoStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
        GroupApplicationStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());

        // Contacts, the block list and the games are reloaded only when the database already
        // existed.
        if (needRebuild)
        {
          ContactsManager.getInstance().rebuildTasks();
          BlockList.getInstance().reloadBlockedIds();
          // reset game list
          GameManager.getInstance().reloadGames();
        }

        // A profile that is not yet set up sends the user straight to NameGenderActivity;
        // otherwise the screen stays on a login dialog.
        if (loginResult.isUnsetProfile)
        {
          AppConfig.setLoggedIn(true);
          Intent localIntent10 = new Intent(ShellApp.getInstance(), NameGenderActivity.class);
          startActivity(localIntent10);
          finish();
          ShellApp.broadcastLoginSucceeded();
        }
        else
        {
          // This branch does not navigate: leaving the screen is left to the 8193 branch, which is
          // reached through dispatcher event 1.
          ProgressDialog localObject17 = ProgressDialog.show(this, "", TranslationManager.translate("登陆中…"), true, false);

          this.verifyProgressDialog = localObject17;

          ShellApp.getInstance();
          ShellApp.disconnectNetwork();

          PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", true);

        }
      }
    }
    else if (what == 8193)
    {
      AppConfig.setLoggedIn(true);

      Intent intentMain = new Intent(this, MainActivity.class);
      // Activities above an existing MainActivity are removed.
      intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intentMain);

      finish();

      ShellApp.broadcastLoginSucceeded();
    }
    else if (what == 8194)
    {
      dismissProgressDialog();

      // The progress dialog closes for any value. Flags 0x20001 have bit 0x20000 set and show the
      // network warning, while flags 0x1 do nothing more.
      int i = ((Integer)paramObject).intValue();
      if ((i & 0x20000) == 131072)
        showNetworkWarning();
    }
    else if (what == 8195)
    {
      if (this.loadingView == null)
        this.loadingView = new NetworkErrorDialog(this);
      this.loadingView.show();
    }
    else if ((what == 8197) && (this.loadingView != null)) {
      this.loadingView.dismiss();
    }
  }

  @Override
  protected void onStart()
  {
    IntentFilter networkIf = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    try
    {
      // A failed registration is printed and skipped, and the matching unregister in onStop is
      // guarded the same way.
      registerReceiver(this.networkReceiver, networkIf);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    MessageDispatcherFactory.getInstance().subscribe(1, this);
    MessageDispatcherFactory.getInstance().subscribe(2, this);
    IntentFilter localIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
    // 1000 is the top of the priority range allowed for app intent filters, so this receiver is
    // placed early among the ordered SMS receivers.
    localIntentFilter.setPriority(1000);

    try
    {
      registerReceiver(this.smsReceiver, localIntentFilter);
      AppConfig.isTestMode();
    }
    catch (Exception e1)
    {
      e1.printStackTrace();
    }

    // Exactly one of the two branches runs: no connection queues the warning, and a connection
    // queues its dismissal.
    NetworkInfo localNetworkInfo = ShellApp.getConnectivityManager().getActiveNetworkInfo();
    if ((localNetworkInfo == null) || (!localNetworkInfo.isConnected())) {
      showNetworkWarning();
    }
    if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()))
    {
      CallbackTask localCallbackTask = new CallbackTask(this, 8197);
      localCallbackTask.post(null);
    }
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    // Leaving the screen closes any progress dialog, even while a verification request is still
    // pending.
    dismissProgressDialog();

    try
    {
      unregisterReceiver(this.networkReceiver);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    MessageDispatcherFactory.getInstance().unsubscribe(1, this);
    MessageDispatcherFactory.getInstance().unsubscribe(2, this);

    try
    {
      unregisterReceiver(this.smsReceiver);
      AppConfig.isTestMode();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    super.onStop();
  }

  private void dismissProgressDialog()
  {
    // A second call finds null and does nothing.
    if (this.verifyProgressDialog != null) {
      this.verifyProgressDialog.dismiss();
      this.verifyProgressDialog = null;
    }
  }

}
