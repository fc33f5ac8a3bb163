/*
 * Sign-in screen offering account and password login, one-shot login or sign-up, and phone-number
 * registration. initViews translates every label, adds a text watcher to each field and starts
 * with the login button disabled. onClick checks the network, shows blocking progress and hands
 * the request to the message dispatcher with this activity as the callback. onResult then receives
 * code 6001 on success, 6000 for a wrong account or password, or 6002 for other failures, and
 * hides the progress in each case.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class SignInActivity extends BaseActivityNew implements
		View.OnClickListener, ResultCallback {
	EditText accountEdit;
	EditText passwordEdit;
	Button loginButton;

	// enables the login button only when both account and password are filled in
	static void updateLoginState(SignInActivity activity) {
		// This checks raw length only, so a field holding just a space still counts as filled.
		if (activity.accountEdit.getText().length() > 0
				&& activity.passwordEdit.getText().length() > 0) {
			activity.loginButton.setEnabled(true);
		} else {
			activity.loginButton.setEnabled(false);
		}
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	public final void onResult(int arg1, Object arg2) {
		if (arg1 == 6001) {
			hideProgress();
			// arg2 must be a non-null Boolean here; unboxing null would throw. True opens
			// NameGenderActivity. False opens MainActivity and, after the success broadcast, calls
			// disconnectNetwork, which resumes the session and connects it.
			if ((Boolean) arg2) {
				Intent intent = new Intent(ShellApp.getInstance(),
						NameGenderActivity.class);
				this.startActivity(intent);
				this.finish();
				ShellApp.broadcastLoginSucceeded();
			} else {
				Intent intent = new Intent(ShellApp.getInstance(),
						MainActivity.class);
				this.startActivity(intent);
				this.finish();
				ShellApp.broadcastLoginSucceeded();
				ShellApp.getInstance().disconnectNetwork();
			}
		} else if (arg1 == 6000) {
			hideProgress();
			ShellApp.showConfirmDialog(
					this,
					"",
					TranslationManager.translate("账号或密码错误。"),
					null,
					null);
		} else if (arg1 == 6002) {
			hideProgress();
			ShellApp.showConfirmDialog(this, "",
					TranslationManager.translate("失败"), null, null);
		}
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.pk_pg_sign_in);

		TextView label;
		ImageView imageView;
		TextView textView;
		label = (TextView) findViewById(ViewIds.account_label);
		label.setText(TranslationManager.translate("账号"));
		accountEdit = (EditText) findViewById(ViewIds.account_edit);
		accountEdit.setHint(TranslationManager.translate("输入账号或PK号"));
		accountEdit.setTypeface(Typeface.DEFAULT);

		label = (TextView) findViewById(ViewIds.password_label);
		label.setText(TranslationManager.translate("密码"));
		passwordEdit = (EditText) findViewById(ViewIds.password_edit);
		passwordEdit.setHint(TranslationManager.translate("输入密码"));
		passwordEdit.setTypeface(Typeface.DEFAULT);

		textView = (TextView) findViewById(ViewIds.one_shot_login);
		textView.setText(TranslationManager.translate("一键登录"));
		textView.setOnClickListener(this);
		// Exactly one of the two one-shot links is visible: login when AppConfig.isReady is true,
		// and sign-up otherwise.
		textView.setVisibility(AppConfig.isReady() ? View.VISIBLE : View.GONE);

		textView = (TextView) findViewById(ViewIds.one_shot_singup);
		textView.setText(TranslationManager.translate("一键注册"));
		textView.setOnClickListener(this);
		textView.setVisibility(AppConfig.isReady() ? View.GONE : View.VISIBLE);

		// Looks up the same two fields again; each gets its own watcher class built on this
		// activity.
		EditText editText = (EditText) findViewById(ViewIds.account_edit);
		editText.addTextChangedListener(new SignInTextWatcherOne(this));

		editText = (EditText) findViewById(ViewIds.password_edit);
		editText.addTextChangedListener(new SignInTextWatcherTwo(this));

		loginButton = (Button) findViewById(ViewIds.login);
		loginButton.setText(TranslationManager.translate("登录"));
		loginButton.setOnClickListener(this);
		// The button stays disabled until both fields hold text.
		loginButton.setEnabled(false);

		TextView thirdPartyTitle = (TextView) findViewById(ViewIds.third_party_title);
		thirdPartyTitle.setText(TranslationManager.translate("使用第三方账号登录"));

		View phoneNumView = findViewById(ViewIds.phone_number);
		imageView = (ImageView) phoneNumView.findViewById(ViewIds.left_image);
		textView = (TextView) phoneNumView.findViewById(ViewIds.text_main);
		// Both third-party rows use the same generic icon.
		imageView.setImageResource(DrawableResources.icon);
		imageView.setVisibility(View.VISIBLE);
		textView.setText(TranslationManager.translate("手机号码"));
		phoneNumView.setOnClickListener(this);

		View weiboView = findViewById(ViewIds.weibo);
		imageView = (ImageView) weiboView.findViewById(ViewIds.left_image);
		textView = (TextView) weiboView.findViewById(ViewIds.text_main);
		imageView.setImageResource(DrawableResources.icon);
		imageView.setVisibility(View.VISIBLE);
		textView.setText(TranslationManager.translate("新浪微博"));
		weiboView.setOnClickListener(this);
	}

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("登录");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both one-shot links make the same oneShotLogin call, and only the progress text depends
		// on which one was tapped.
		if (id == ViewIds.one_shot_login || id == ViewIds.one_shot_singup) {
			if (!StringUtil.isNetworkAvailable()) {
				ShellApp.showConfirmDialog(
						this,
						TranslationManager.translate("没有网络"),
						TranslationManager.translate("请检查你的网络。"),
						null,
						null);
			} else {
				showBlockingProgress(
						(id == ViewIds.one_shot_login ? TranslationManager
								.translate("正在登录...") : TranslationManager
								.translate("正在注册...")));
				MessageDispatcherFactory.getInstance().getDispatcher()
						.oneShotLogin(AppConfig.getUserAgent(), this);
			}
		} else if (id == ViewIds.login) {
			if (!StringUtil.isNetworkAvailable()) {
				ShellApp.showConfirmDialog(
						this,
						TranslationManager.translate("没有网络"),
						TranslationManager.translate("请检查你的网络。"),
						null,
						null);
			} else {
				String account = accountEdit.getText().toString();
				String password = passwordEdit.getText().toString();

				// Empty input is rejected here too, before any request is sent; accepted input
				// gets its result in onResult.
				if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
					ShellApp.showConfirmDialog(
							this,
							null,
							TranslationManager.translate("账号和密码不能为空。"),
							null,
							null);
				} else {
					showBlockingProgress(TranslationManager
							.translate("正在登录..."));
					MessageDispatcherFactory.getInstance().getDispatcher()
							.loginByAccount(account, password, this);
				}
			}
		} else if (id == ViewIds.phone_number) {
			// Phone registration opens without a network check and leaves this screen on the back
			// stack.
			Intent intent = new Intent(this, RegByPhoneNumActivity.class);
			startActivity(intent);
		} else if (id == ViewIds.weibo) {
			// Weibo sign-in has no action
		}
	}
}
