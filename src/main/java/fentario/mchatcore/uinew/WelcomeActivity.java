/*
 * Entry screen for a user who is not logged in: onCreate chooses between the one-shot login and
 * sign-up buttons from EXTRA_STATUS, shows logout-reason and shortcut prompts, and may start an
 * automatic login from cached credentials. Login requests go to the message dispatcher with this
 * activity as callback; onResult closes the spinner on 6000, 6001 and 6002 and on 6001 moves on to
 * NameGenderActivity or MainActivity. Between onStart and onStop, dispatcher events 1 and 2 reach
 * onEvent and are re-posted as CallbackTasks with codes 8193 and 8194. A broadcast receiver
 * registered in onCreate is released in onDestroy.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.StringIds;
import fentario.mchatcore.UpdateManager;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;

public class WelcomeActivity extends Activity implements View.OnClickListener, ResultCallback, EventHandler
{
	/**
	 * 1 offers one-shot login, any other value one-shot sign-up; taken from EXTRA_STATUS with
	 * AppConfig.isReady() as the default.
	 */
	private int status;
	/**
	 * Created lazily and shared by showProgress and onClick; dismissProgress nulls it, so the next
	 * display builds a new dialog.
	 */
	private ProgressDialog progressDialog;
	
	// Receiver
	private IntentFilter filter = new IntentFilter("fentario.mchatcore.ShellApp.on_reg_and_login_succeeded");
	/**
	 * Registered in onCreate for the action in filter and unregistered in onDestroy; the two calls
	 * must stay paired, since unregisterReceiver throws for a receiver that is not registered.
	 */
	private BroadcastReceiver receiver = new WelcomeFinishReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Comes after requestWindowFeature because window features must be requested before
		// content is set.
		setContentView(LayoutRes.dj_welcome);
		
		//Check whether the activation event has been reported
		if(!PreferenceUtil.contains(this, "KEY_HAVE_REPORTED_ACTIVATION_EVENT")) 
		{
			// activation event report
			ShellApp.getInstance().reportActivation();
		}
		
		//Check if need login 
		status = getIntent().getIntExtra("EXTRA_STATUS", (AppConfig.isReady() ? 1: 0));
		
		
		Button button = (Button)findViewById(ViewIds.account_login);
		button.setTextColor(0xffffffff);
		button.setText(TranslationManager.translate("账号登录"));
		button.setOnClickListener(this);
		
		Button buttonOneShot = (Button)findViewById(ViewIds.one_shot_login);
		buttonOneShot.setVisibility(View.VISIBLE);
		buttonOneShot.setTextColor(0xffffffff);
		buttonOneShot.setText(TranslationManager.translate("一键登录"));
		buttonOneShot.setOnClickListener(this);
		// This line decides the final visibility: status 1 shows the login button and hides
		// sign-up, any other status does the reverse, so exactly one of the two is shown.
		buttonOneShot.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		
		Button buttonOneShotSignup = (Button)findViewById(ViewIds.one_shot_singup);
		buttonOneShotSignup.setText(TranslationManager.translate("一键注册"));
		buttonOneShotSignup.setTextColor(0xffffffff);
		buttonOneShotSignup.setOnClickListener(this);
		buttonOneShotSignup.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
		
		// regist receiver
		this.registerReceiver(receiver, filter);
		// -1 means no reason extra was passed, and no logout hint appears.
		int resonCode = getIntent().getIntExtra("EXTRA_RESON", -1);

		AppConfig.isTestMode();
		
		// show a hint for the reason the user was logged out
		if(resonCode != -1)
		{
			// Bits are tested in order, so a code with both bits set, such as 0x41000, shows only
			// the first, re-login message.
			if ((resonCode & 0x40000) == 0x40000)
			{
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你需要重新登陆。\n\n很有可能是因为你在另外一个设备上登陆了此帐号。"), null, null);	
			}
			else if ((resonCode & 0x1000) == 0x1000)
			{
				ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你在另外一台设备上登陆了此帐号。"), null, null);
			}
		}
		
		// The flag is written right after the prompt appears, whatever the user answers, so the
		// shortcut question is asked only while the key is absent.
		if(!PreferenceUtil.contains(ShellApp.getInstance(), "KEY_HAS_SHOW_CREATE_SHORTCUT_HINT"))
		{
			// The helper carries code 8195, the same code onResult answers by posting a
			// notification naming SplashActivity.
			AlertHelper helper = new AlertHelper(this, 8195, 0, 0, 0, null);
			helper.showAlertWithNeutral(this, null, TranslationManager.translate("是否为PK创建桌面快捷方式?"), TranslationManager.translate("确定"), TranslationManager.translate("取消"), null);
			 
			PreferenceUtil.putBoolean(ShellApp.getInstance(), "KEY_HAS_SHOW_CREATE_SHORTCUT_HINT", true);
		}
		
		// terms and privacy link
		TextView tv_terms_privacy_textview =  (TextView) findViewById(ViewIds.terms_privacy_textview);
		// The underline is applied both as a paint flag and through the <u> markup set below.
		tv_terms_privacy_textview.getPaint().setFlags(tv_terms_privacy_textview.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_terms_privacy_textview.getPaint().setAntiAlias(true);
		tv_terms_privacy_textview.setText(Html.fromHtml("<u>" + TranslationManager.translate("使用条款和隐私政策") + "</u>"));
		tv_terms_privacy_textview.setOnClickListener(this);
		
		
		//Auto Login
		if (getIntent().getBooleanExtra("EXTRA_AUTO_LOGIN", false))
		{
			// login only when there has been a cached account and token

			if (!StringUtil.isEmpty(AppConfig.getAccountName()) && !StringUtil.isEmpty(AppConfig.getSessionToken()))
			{
				// A cached account name plus session token takes priority and logs in by account.
				showProgress(TranslationManager.translate("正在登录..."));
				MessageDispatcherFactory.getInstance().getDispatcher().loginByAccount(AppConfig.getAccountName(), AppConfig.getSessionToken(), this);
			}
			else if(AppConfig.getAccountId() != 0 && !StringUtil.isEmpty(AppConfig.getSessionToken()))
			{
				// Reached when the name or token is missing; a non-zero account id with a token
				// falls back to oneShotLogin, and with neither no request is sent.
				showProgress(TranslationManager.translate("正在登录..."));
				MessageDispatcherFactory.getInstance().getDispatcher().oneShotLogin(AppConfig.getUserAgent(), this);
			}
			
		}
		
		
		
		
	}

	private void showProgress(String message)
	{
		// A null or empty message becomes an empty string before it reaches the dialog.
		if (StringUtil.isEmpty(message))
		{
			message = "";
		}
		
		// An existing dialog is reused and reconfigured on every call.
		if (progressDialog == null) 
		{
			progressDialog = new ProgressDialog(this);
		}
		
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so it stays up until dismissProgress; WelcomeKeyListener receives key
		// presses while it shows.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new WelcomeKeyListener(this));
		progressDialog.show();
		
	}
	
	public final void dismissProgress()
	{
		// Only a showing dialog is dismissed and dropped; one that is not showing stays in the
		// field and is reused.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onStart()
	{
		// The update dialog is offered each time the activity becomes visible.
		UpdateManager.getInstance().showUpdateDialog(this);
		// Subscriptions to events 1, 2 and 32 exist only between onStart and onStop, so onEvent
		// gets nothing while the activity is stopped.
		MessageDispatcherFactory.getInstance().subscribe(1, this);
		MessageDispatcherFactory.getInstance().subscribe(2, this);
		MessageDispatcherFactory.getInstance().subscribe(32, this);
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		MessageDispatcherFactory.getInstance().unsubscribe(1, this);
		MessageDispatcherFactory.getInstance().unsubscribe(2, this);
		MessageDispatcherFactory.getInstance().unsubscribe(32, this);
		super.onStop();
	}
	
	@Override
	public final void onResult(int resultCode, Object resultObject)
	{
		// Marks the app logged in and opens MainActivity with CLEAR_TOP; finish removes this
		// screen, so Back does not return to it.
		if(resultCode == 8193){
			AppConfig.setLoggedIn(true);
			Intent intent = new Intent(ShellApp.getInstance(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if(resultCode == 8194){
			
		} else if(resultCode == 8195) {
			
			StringUtil.showNotification(this, StringIds.app_name, DrawableResources.icon, SplashActivity.class.getName());
			
		} else if (resultCode == 6001) {
			
			dismissProgress();
			
			// For 6001 resultObject must be a non-null Boolean; unboxing null throws.
			boolean needSetName = (Boolean) resultObject;
			
			// true leads to NameGenderActivity, false to MainActivity plus disconnectNetwork; both
			// branches finish this activity and then call broadcastLoginSucceeded.
			if(needSetName)
			{
				Intent i = new Intent(ShellApp.getInstance(), NameGenderActivity.class);
				startActivity(i);
				finish();
				ShellApp.broadcastLoginSucceeded();
			}
			else
			{
				Intent i = new Intent(ShellApp.getInstance(), MainActivity.class);
				startActivity(i);
				finish();
				ShellApp.broadcastLoginSucceeded();
				ShellApp.getInstance().disconnectNetwork();
			}
			
		} else if (resultCode == 6000) { 
			
			// 6000 and 6002 only close the spinner and leave the buttons available.
			dismissProgress();
			
		}
		else if(resultCode == 6002)
		{
			dismissProgress();
		}
	}

	@Override
	public final void onEvent(Object sender, int eventCode, Object... args)
	{
		switch (eventCode)
		{
			case 1:
				// Event 1 becomes code 8193, which onResult treats as logged in; event 2 forwards
				// args[0] under 8194, so it needs at least one argument.
				new CallbackTask(this, 8193).post((Object[])null);
				break;
			case 2:
				new CallbackTask(this, 8194).post(args[0]);
				break;
			case 32:
				// Case 32 runs on into default, whose break ends the switch; nothing else happens.
				UpdateManager.getInstance().showUpdateDialog(this);
			default:
				break;
		}
	}

	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();
		if (viewId == ViewIds.account_login)
		{
			Intent intent = new Intent(this, SignInActivity.class);
			startActivity(intent);
		}
		else if(viewId == ViewIds.terms_privacy_textview)
		{
			// An empty language or Chinese selects the Chinese terms page; any other language, for
			// example "fr", gets the English page.
			String language = AppConfig.getPreferLocale().getLanguage();
			Uri uri = null;
			if(language.length() == 0 || language.equals(Locale.CHINESE.getLanguage()))
				uri = Uri.parse("http://app.example/terms_of_services.html");
			else
				uri = Uri.parse("http://app.example/terms_of_services_en.html");

			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(i);

		}
		else if (viewId == ViewIds.one_shot_login || viewId == ViewIds.one_shot_singup)
		{
			if(viewId == ViewIds.one_shot_singup){
				// The sign-up stat event is logged before the network check, so it is recorded
				// even when offline.
				StatLoggers.getNonLoginLog().log(new StatEvent(21078));
			}
			// When offline, a dialog is shown and the method returns before any spinner or
			// request.
			if(!StringUtil.isNetworkAvailable())
			{
				String title = TranslationManager.translate("没有网络");
				String message = TranslationManager.translate("请检查你的网络。");
				
				ShellApp.showConfirmDialog(this, title, message, null, null);
				return;
			}
			
			// Same setup as showProgress but with WelcomeBackKeyListener; the label depends on
			// which button was pressed.
			String progressMsg = viewId == ViewIds.one_shot_login ? TranslationManager.translate("正在登录...") : TranslationManager.translate("正在注册...");
			if (StringUtil.isEmpty(progressMsg))
			{
				progressMsg = "";
			}
			if (progressDialog == null) 
			{
				progressDialog = new ProgressDialog(this);
			}
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(progressMsg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new WelcomeBackKeyListener(this));
			progressDialog.show();
			// Both buttons send the same oneShotLogin request; only the label and the stat event
			// differ.
			MessageDispatcherFactory.getInstance().getDispatcher().oneShotLogin(AppConfig.getUserAgent(), this);
		}
	}
	

}
