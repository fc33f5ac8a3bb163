/*
 * Screen that binds the current session to an account name and password. The bind button is
 * enabled only while all three fields are non-empty. A click checks the network, the account and
 * password patterns and the confirmation, then shows a blocking progress dialog and sends a
 * RegisterTask with this activity as its callback. On success, or on code 839, the session is
 * stored in AppConfig and the activity finishes with RESULT_OK. Each step is logged as a
 * StatEvent.
 */
package fentario.mchatcore.uinew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report.RegisterTask;

public class BindAccountActivity extends BaseActivityNew implements View.OnClickListener, ResponseCallback {
	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private Button bindButton;

	final void updateBindButton() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String confirm = confirmEdit.getText().toString();
		
		if (account.length() > 0 && password.length() > 0 && confirm.length() > 0) {
			bindButton.setEnabled(true);
		} else {
			bindButton.setEnabled(false);
		}
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}
	
	@Override
	public final void onResult(int type, int id, int result, TimedRequest request) {
		hideProgress();

		// This is the failure callback. Code 839 is handled like success, storing the session and
		// closing with RESULT_OK, while 810, 806 and any other code keep the form open with a
		// message. Event 21071 is logged for every code.
		if (result == 810) {
			String dialogMessage = String.format(TranslationManager.translate("绑定失败，用户[%s]已存在"), accountEdit.getText().toString());
			ShellApp.showConfirmDialog(this, null, dialogMessage, null, null);
			accountEdit.requestFocus();
		} else if (result == 839) {
			ShellApp.showLongToast(TranslationManager.translate("该账号已被绑定过"));

			// The session keeps the existing account id and pairs it with the typed account and
			// password.
			AppConfig.setSession(accountEdit.getText().toString(), AppConfig.getAccountId(), passwordEdit.getText().toString());

			AppConfig.setReady(false);
			AppConfig.setLoggedIn(true);
			AppConfig.setLoginByAccount(true);

			setResult(RESULT_OK);
			finish();
		} else if(result == 806){
			ShellApp
			.showLongToast(TranslationManager.translate("绑定失败。此账号已存在。"));
		} else {
			ShellApp.showLongToast(TranslationManager.translate("失败"));
		}

		StatLoggers.getLoginLog().log(new StatEvent(21071));
	}

	@Override
	public final void onResult(int type, int id, Object result, TimedRequest request) {
		hideProgress();

		ShellApp.showLongToast(TranslationManager.translate("绑定成功"));

		AppConfig.setSession(accountEdit.getText().toString(), AppConfig.getAccountId(), passwordEdit.getText().toString());

		AppConfig.setLoggedIn(true);
		AppConfig.setReady(false);
		AppConfig.setLoginByAccount(true);

		setResult(RESULT_OK);
		// finish only schedules closing, so the success event 21070 below is still logged.
		finish();

		StatLoggers.getLoginLog().log(new StatEvent(21070));
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.pk_pg_bind_account);

		((TextView)findViewById(ViewIds.top_hint)).setText(TranslationManager.translate("绑定账号后你可以从任何手机登录并获取你的账号信息"));

		((TextView)findViewById(ViewIds.account_label)).setText(TranslationManager.translate("账号"));
		((TextView)findViewById(ViewIds.password_label)).setText(TranslationManager.translate("密码"));
		((TextView)findViewById(ViewIds.password_confirm_label)).setText(TranslationManager.translate("确认密码"));

		accountEdit = (EditText)findViewById(ViewIds.account_edit);
		accountEdit.setHint(TranslationManager.translate("4-16个字符"));
		passwordEdit = (EditText)findViewById(ViewIds.password_edit);
		passwordEdit.setHint(TranslationManager.translate("6-20个字符"));
		confirmEdit = (EditText)findViewById(ViewIds.password_confirm_edit);
		confirmEdit.setHint(TranslationManager.translate("再次输入密码"));

		bindButton = (Button)findViewById(ViewIds.button_bind);
		bindButton.setText(TranslationManager.translate("绑定"));
		bindButton.setOnClickListener(this);

		// Runs once before the watchers are attached, so the button starts in the right state for
		// the current field contents.
		updateBindButton();
		accountEdit.addTextChangedListener(new BindAccountTextWatcher(this));
		passwordEdit.addTextChangedListener(new BindPasswordTextWatcher(this));
		confirmEdit.addTextChangedListener(new BindConfirmPasswordTextWatcher(this));
	}

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("绑定账号");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.button_bind) {
			// Stays true when there is no network or any check fails, so no request is sent. Event
			// 21069 is logged on every bind click either way.
			boolean paramsInvalid = true;
			if (!StringUtil.isNetworkAvailable()) {
				ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络。"), null, null);
			} else {
				String account = accountEdit.getText().toString();
				String password = passwordEdit.getText().toString();
				String confirm = confirmEdit.getText().toString();

				// The account must be a letter followed by 3 to 15 letters, digits, underscores or
				// minus signs, 4 to 16 characters in total. "ab_1" passes, "1abc" fails on its
				// first character, and "abc" is too short.
				if (!Pattern.compile("^[a-zA-Z][a-zA-Z0-9_-]{3,15}$").matcher(account).matches()) {
					ShellApp.showConfirmDialog(this, TranslationManager.translate("账号不可用"), TranslationManager.translate("账号必须使用4-16个字母、数字、下划线或减号，必须以字母开头"), null, null);
					accountEdit.requestFocus();
				} else if (!Pattern.compile("^[a-zA-Z0-9-/:;()$&@.,?!']{6,20}$").matcher(password).matches()) {
					ShellApp.showConfirmDialog(this, TranslationManager.translate("密码不可用"), TranslationManager.translate("密码必须使用6-20个字符、数字或者以下特殊字符：\n- / : ; ( ) $ & @ . , ? ! '"), null, null);
					passwordEdit.requestFocus();
				} else if (!password.equals(confirm)) {
					ShellApp.showConfirmDialog(this, null, TranslationManager.translate("验证失败，密码确认不一致"), null, null);
					confirmEdit.requestFocus();
				} else {
					paramsInvalid = false;
				}
			}


			if (!paramsInvalid)	{
				showBlockingProgress(TranslationManager.translate("正在绑定..."));
				// This activity is the ResponseCallback, so the reply arrives at an onResult
				// method, which first hides the blocking progress. The timer is 20000 ms.
				RegisterTask req = new RegisterTask(this, accountEdit.getText().toString(), passwordEdit.getText().toString());
				req.startTimer(20000L);
			}

			StatLoggers.getLoginLog().log(new StatEvent(21069));
		}		
	}
}
