/*
 * Runs the SMS-code step of phone login. The entered code, the phone number and the stored session
 * id are posted to the verifyPhoneNumber endpoint. Raw HTTP results reach onResult as codes 150
 * and 151 and are posted again through CallbackTask under the request id: 8192 for verification
 * and 8195 for a resend. The same method then updates the UI. Retry limits live in a
 * PhoneVerifyState loaded from CodeLimitStore in initViews and saved back after each change.
 * updateResendState turns that state into the button, field and hint states. Dispatcher events 1
 * and 2, subscribed between onStart and onStop, arrive as codes 8193 and 8194.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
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
import fentario.mchatcore.util.CodeLimitStore;
import fentario.mchatcore.util.PhoneVerifyState;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class VerifySmsCodeActivity extends BaseActivityNew implements View.OnClickListener,TextView.OnEditorActionListener,ResultCallback{
	/**
	 * onClick matches this button by reference. updateResendState keeps it disabled while a resend
	 * countdown is running.
	 */
	Button resendButton = null;
	private TextView reinputHint = null;
	private EditText codeEditText = null;
	private ProgressDialog verifyProgressDialog = null;
	private NetworkErrorDialog loadingDialog = null;
	private CountDownTimer countDownTimer = null;

	private String title = null;

	/**
	 * Seconds left before a resend is allowed. It is refreshed from retryState in initViews and in
	 * updateResendState.
	 */
	int resendCountdown = 0;

	/**
	 * Set in initViews before any handler can use it. Every change to its counters is saved with
	 * CodeLimitStore.updateRecord.
	 */
	PhoneVerifyState retryState = null;

	TextWatcher codeWatcher = new SmsCodeTextWatcher(this);
	/**
	 * Registered in onStart and unregistered in onStop.
	 */
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action submits. Returning false for other actions leaves them to the
		// default handling.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}

		String v_code = codeEditText.getText().toString();
		submitCode(v_code);
		return true;
	}

	/**
	 * An empty code only shows a toast, and no request is sent. The phoneNumber field joins source
	 * type and source key as a string, so type 44 with key "7700" sends "447700".
	 */
	void submitCode(String v_code)
	{
		if (StringUtil.isEmpty(v_code)) {
			ShellApp.showLongToast("Please input the code");
			return;
		}

		final JSONStringer stringer = new JSONStringer();
		try
		{
			stringer.object().key("phoneNumber").value(AppConfig.getSourceType() + AppConfig.getSourceKey())
					.key("sessionId").value(AppConfig.getExtraInfo()).key("vcode").value(v_code).endObject();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The id 8192 comes back as res.requestId in onResult and selects the verification branch.
		HttpManager.submitSigned(8192, ServerConfig.ApiUrls.baseUrl + "account/verifyPhoneNumber", stringer.toString(), this);
        ShellApp.hideKeyboard(codeEditText.getWindowToken());
		// Any earlier dialog is dismissed first, so verifyProgressDialog holds at most one dialog.
		dismissProgress();
		// The dialog is indeterminate and cannot be cancelled. It is dismissed when result 8192 is
		// handled.
		verifyProgressDialog = ProgressDialog.show(this, "", TranslationManager.translate("Authorising..."), true, false);
	}

	/**
	 * Worked example: 45 seconds remaining and 2 failed attempts hide the hint, disable the button
	 * with a 45000 ms label, enable the field and start a 45000 ms timer. Five or more failures
	 * disable the field and show the hint whatever the countdown.
	 */
	final void updateResendState()
	{
		resendCountdown = retryState.remainingSeconds();
		
		// The hint appears once the countdown has ended or the attempt limit is reached.
		if (resendCountdown > 0 &&
		    retryState.verifyCodeTimes < 5)
		{
			reinputHint.setVisibility(View.GONE);
		}
		else
		{
			reinputHint.setVisibility(View.VISIBLE);
		}

		if(resendCountdown > 0){
			resendButton.setEnabled(false);
			// formatDuration is given milliseconds, hence the multiplication by 1000.
			resendButton.setText(TranslationManager.translate("\u91cd\u65b0\u53d1\u9001") + "(" + StringUtil.formatDuration(resendCountdown * 1000) + ")");
		}else{
			resendButton.setEnabled(true);
			resendButton.setText(TranslationManager.translate("\u91cd\u65b0\u53d1\u9001"));
		}
		
		if(retryState.verifyCodeTimes >= 5){
			codeEditText.setEnabled(false);
		}else{
			codeEditText.setEnabled(true);
		}

		if(resendCountdown > 0){   
			// Any running timer is cancelled before a new one starts, so at most one timer is
			// live.
			cancelCountdown();
			countDownTimer = new SmsCodeCountDownTimer(this,resendCountdown * 1000);
			countDownTimer.start();
		}else{
			cancelCountdown();
		}
	}
	
	@Override
	public final void onResult(int code, Object data)
	{
		// Codes 150 and 151 carry raw HTTP results. All other codes are posted back here by
		// CallbackTask.
		if(code == 150){
			// HTTP response received
			HttpTaskResponse res = (HttpTaskResponse)data;
			byte[] response = res.readBody();

			// The resend response is reduced to a session id. An empty or null id is reported as
			// failure under 8195.
			if(res.requestId == 8195){
				String sessionId = RegByPhoneNumActivity.parseSessionResponse(response);
				CallbackTask task = new CallbackTask(this,8195);
				task.post(sessionId);
			}else if(res.requestId == 8192){
				LoginResult loginResult = null;
				// Status 811 leaves loginResult null, so it is handled as a failed attempt.
				if(res.statusCode == 811)
				{
					AppConfig.isTestMode();
				}
				else if(response != null){
					try
					{
						JSONObject rspObj = new JSONObject(StringUtil.bytesToString(response));
						rspObj.toString();
						AppConfig.isTestMode();
						int user_id = rspObj.optInt("userId");
						String user_pwd = rspObj.optString("pwd",null);
						String user_token = rspObj.optString("token",null);
						// The flags are true only for the value 1. Missing keys default to 0,
						// which gives false.
						boolean isNewUser = rspObj.optInt("isNewUser",0) == 1 ? true : false;
						boolean isUnsetProfile = rspObj.optInt("isUnsetProfile",0) == 1 ? true : false;
						int showName = rspObj.optInt("hideName",0);
						int showEmail = rspObj.optInt("hideEmail",0);
						int showHomepage = rspObj.optInt("hideHomePage", 0);
						loginResult = new LoginResult(user_id, user_pwd, user_token, isNewUser,isUnsetProfile,showName,showEmail,showHomepage);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				// A null result from status 811, an empty body or a parse error is still posted,
				// so that branch 8192 counts it as a failure.
				CallbackTask task = new CallbackTask(this,8192);
				task.post(loginResult);
			}
		}else if(code == 151){
			// HTTP request failed
			FailureResult failureResult = (FailureResult)data;
			// The failure code is compared with the resend id. Any other failure is treated as the
			// verification request.
			if(failureResult.code == 8195){
				CallbackTask task = new CallbackTask(this,8195);
				task.post(null);
			}else{
				failureResult.exception.getMessage();
				AppConfig.isTestMode();

				CallbackTask task = new CallbackTask(this,8192);
				task.post(null);
			}
		}else if(code == 8192){
			dismissProgress();
			LoginResult loginResult = (LoginResult)data;
			// Any missing piece counts as a wrong code, for example userId 0 or an empty token.
			if (loginResult == null
			    || loginResult.userId == 0
			    || StringUtil.isEmpty(loginResult.pwd)
			    || StringUtil.isEmpty(loginResult.token))
			{
				// The count is saved and the UI refreshed before the dialog, so at 5 the field is
				// already disabled.
				this.retryState.verifyCodeTimes ++;
				CodeLimitStore.getInstance().updateRecord(this, retryState);
				updateResendState();

				if(this.retryState.verifyCodeTimes >= 5)
				{
					ShellApp.showConfirmDialog(this,
                    		TranslationManager.translate("Retry Limit Exceeded"),
                    		TranslationManager.translate("Please resend authorisation code or check your phone number."),
                            new VerifySmsCodeCancelListener(this),
							null);
					codeEditText.setText("");
		        } else {
					ShellApp.showConfirmDialog(this,
		                    TranslationManager.translate("Authorisation Code is Invalid."),
		                    null,					
		                    new VerifySmsCodeResendListener(this),
							null);
					codeEditText.setText("");
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		        }
			}
			else
			{
				StringUtil.hideKeyboard(this);

				// Clearing the extra info removes the session id that submitCode sends and that
				// initViews requires.
				AppConfig.setSession("", loginResult.userId, loginResult.pwd);
				AppConfig.setLoginByAccount(true);
				AppConfig.setExtraInfo("");
				HttpManager.setToken(loginResult.token);
				
	            PreferenceUtil.setHideNameConfig(ShellApp.getInstance(), loginResult.hideName);
	            PreferenceUtil.setHideEmailConfig(ShellApp.getInstance(), loginResult.hideEmail);
	            
	            new GetSettingsRequest(new SmsCodeLoginCallback(this)).send();

	        	// Existence is sampled before the stores below open the same file. Contacts, block
	        	// list and games are reloaded only when the file existed beforehand.
	        	boolean hasLocalData = StringUtil.databaseExists(AppConfig.getDbFileName());
	        	AppConfig.isTestMode();

				MessageStore.getInstance().openDatabase(ShellApp.getInstance(), AppConfig.getDbFileName());
				MonetPeerStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
				RoomCache.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
				BlockUserStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
				AppInfoStore.getInstance().open(ShellApp.getInstance(), AppConfig.getDbFileName());
				RequestInfoStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());
				GroupApplicationStore.getInstance().init(ShellApp.getInstance(), AppConfig.getDbFileName());

	        	if(hasLocalData){
	        		ContactsManager.getInstance().rebuildTasks();
	        		BlockList.getInstance().reloadBlockedIds();
        			GameManager.getInstance().reloadGames();
	        	}
	        	// An unset profile goes straight to NameGenderActivity. Otherwise the screen waits
	        	// with a progress dialog until dispatcher event 1 arrives as code 8193.
	        	if(loginResult.isUnsetProfile)
		        {
    				AppConfig.setLoggedIn(true);			
    				startActivity(new Intent(ShellApp.getInstance(), NameGenderActivity.class));
    				finish();
    				ShellApp.broadcastLoginSucceeded();
		        }
		        else
		        {
		        	dismissProgress();
		        	verifyProgressDialog = ProgressDialog.show(this, "", TranslationManager.translate("登陆中…"), true, false);
		        	ShellApp.getInstance().disconnectNetwork();
	    			PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", true);
		        }
			}
		}else if(code == 8193){	 
			// CLEAR_TOP is set on the intent, and this screen is finished after starting
			// MainActivity.
			AppConfig.setLoggedIn(true);
			Intent it = new Intent(this,MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			ShellApp.broadcastLoginSucceeded();
		}else if(code == 8194){	
			dismissProgress();
			// The progress dialog is dismissed for any value. The error dialog appears only when
			// bit 0x20000 is set.
			int val = (Integer)data;
			if((val & 0x20000) == 0x20000){
				showNetworkError();
			}
		}else if(code == 8195){
			dismissProgress();
			String sessionId = (String)data;
			// An empty session id means the resend did not succeed, so no confirmation is shown.
			if(sessionId == null || sessionId.length() == 0){
				ShellApp.showShortToast(TranslationManager.translate("失败! 请检查你的手机号码并重试。"));
			}
			else
			{
				ShellApp.showConfirmDialog(this, TranslationManager.translate("Authorization Code Resent"), null, null, null);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}else if(code == 8196){
			updateResendState();
		}else if(code == 8197){
			// The dialog is created once and reused. Code 8199 dismisses it when a connection is
			// found.
			if(loadingDialog==null){
				loadingDialog = new NetworkErrorDialog(this);
			}
			loadingDialog.show();
		}else if(code == 8199){
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}


	}

	/**
	 * The dialog is not shown directly. It goes through onResult with code 8197, like the other UI
	 * updates.
	 */
	private void showNetworkError()
	{
		CallbackTask task = new CallbackTask(this,8197);
		task.post(null);
	}

	/**
	 * The field is cleared after dismissing, so repeated calls do nothing harmful.
	 */
	private void dismissProgress()
	{
		if (verifyProgressDialog != null)
		{
			verifyProgressDialog.dismiss();
			verifyProgressDialog = null;
		}
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		// The screen needs the session id, source type and source key from the phone-number step.
		// Without them it finishes before any view is set up.
		if(StringUtil.isEmpty(AppConfig.getExtraInfo()) ||
		   AppConfig.getSourceType() == 0 ||
		   StringUtil.isEmpty(AppConfig.getSourceKey()))
		{
			finish();
			return;
		}
		
		setContentView(LayoutRes.dj_verify_sms_code);

		getSupportActionBar().setDisplayShowHomeEnabled(false);


		// This must happen before updateResendState, which reads retryState.
		retryState = CodeLimitStore.getInstance().getActiveRecord(this);
		resendCountdown = retryState.remainingSeconds();

		title = TranslationManager.translate("验证");

		codeEditText = (EditText) findViewById(ViewIds.verifyEditAuthorizationCode);
		codeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeEditText.setOnEditorActionListener(this);
		InputFilter[] filters = new InputFilter[1];
		// Input is capped at 4 characters.
		filters[0] = new InputFilter.LengthFilter(4);
		codeEditText.setFilters(filters);
		codeEditText.addTextChangedListener(codeWatcher);


		reinputHint = (TextView)findViewById(ViewIds.verifyReinputPhoneNumber);
		reinputHint.setText(TranslationManager.translate("你输入了一个错误的验证码?"));
		reinputHint.setOnClickListener(this);
		((TextView)findViewById(ViewIds.verifySmsLabelHint)).setText(TranslationManager.translate("请输入你收到的短信验证码。"));

	    resendButton = (Button) findViewById(ViewIds.verifyResend);
		resendButton.setText(TranslationManager.translate("重新发送"));
	    resendButton.setOnClickListener(this);
	    

		// When launched with the failure flag set, the resend UI and timer are not refreshed here.
		if (!getIntent().getBooleanExtra("EXT_IS_VERIFIED_FAILED", false))
		{
			updateResendState();
		}
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final String getTitleText() {
		return title;
	}

	@Override
	protected final boolean shouldShowHomeUp() {
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if(v==resendButton)
	    {
			// The resend count is capped at the length of the interval table. With 3 intervals, a
			// fourth press leaves it at 3.
			retryState.resentCodeTimes++;

            if (retryState.resentCodeTimes >= CodeLimitStore.getResendIntervals().length)
            {
                retryState.resentCodeTimes = CodeLimitStore.getResendIntervals().length;
            }

			retryState.resentCodeStartTime = System.currentTimeMillis();
			// Resending resets the failed-attempt count, so the field becomes enabled again.
			retryState.verifyCodeTimes = 0;
			CodeLimitStore.getInstance().updateRecord(this, retryState);

			updateResendState();

			// Code 8196 runs updateResendState once more through onResult.
			CallbackTask task = new CallbackTask(this, 8196);
			task.post(null);

			// The response returns with request id 8195 and is handled in the matching branch.
			RegByPhoneNumActivity.requestVerificationCode(8195, AppConfig.getSourceType() + "",
	    				AppConfig.getSourceKey(), true, VerifySmsCodeActivity.this);
	    	
	    	dismissProgress();
	        verifyProgressDialog = ProgressDialog.show(this, "",TranslationManager.translate("正在处理..."), true, false);
	    }
		else if(v.getId()==ViewIds.verifyReinputPhoneNumber)
		{
			// The hint leads back to the phone-number screen and closes this one.
			Intent it = new Intent(this,RegByPhoneNumActivity.class);
			startActivity(it);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling the countdown stops the timer from running after the activity is gone.
		cancelCountdown();
		super.onDestroy();
	}

	private void cancelCountdown()
	{
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back closes the app through StringUtil.closeApp instead of returning to the previous
			// screen.
			StringUtil.closeApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		ShellApp.hideKeyboard(codeEditText.getWindowToken());
		StringUtil.hideKeyboard(this);
		super.onPause();
	}

	@Override
	public final void onEvent(Object source, int event, Object... params) {
		switch (event) {
		// Event 1 becomes code 8193, and event 2 becomes code 8194 carrying its first parameter.
		case 1:{
			CallbackTask task = new CallbackTask(this,8193);
			task.post(null);
		}
			break;
		case 2:{
			CallbackTask task = new CallbackTask(this,8194);
			task.post(params[0]);
		}
        	break;
		default:
			super.onEvent(source, event, params);
			break;
		}

	}

	@Override
	protected void onStart() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// These subscriptions are paired with the unsubscribe calls in onStop.
		MessageDispatcherFactory.getInstance().subscribe(1, this);
		MessageDispatcherFactory.getInstance().subscribe(2, this);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            // Registration errors are printed and do not propagate.
            registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Connectivity is checked at once. No connection posts 8197, and a live connection posts
        // 8199 to close any earlier error dialog.
        NetworkInfo info = ShellApp.getConnectivityManager().getActiveNetworkInfo();
        if (info == null || !info.isConnected())
        	showNetworkError();
        if(info != null && info.isConnected()){
    		CallbackTask task = new CallbackTask(this,8199);
			task.post(null);
    	}

		super.onStart();
	};

	@Override
	protected void onStop() {
		// The progress dialog is dismissed here so it does not outlive the visible screen.
		dismissProgress();

		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MessageDispatcherFactory.getInstance().unsubscribe(1, this);
		MessageDispatcherFactory.getInstance().unsubscribe(2, this);
		super.onStop();
	}
}
