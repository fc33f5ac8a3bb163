/*
 * Base for action-bar activities that react to dispatcher events. onCreate hides the permanent
 * menu key flag, subscribes to ids 2, 1, 4 and 54, and then calls initViews before building the
 * action bar from the title and custom-view hooks. Kick-out alerts from id 54 are shown at once by
 * the started activity, or saved in preferences while the app is in the background and shown on
 * the next onResume. A single progressDialog field is shared by the show and hide methods.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.Field;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.UpdateManager;
import fentario.mchatcore.ForegroundMonitor;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.EventHandler;

public abstract class BaseActivityNew extends SherlockFragmentActivity implements EventHandler {
	private static BaseActivityNew currentActivity = null;
	protected ProgressDialog progressDialog;
	
	public BaseActivityNew() {
		super();
	}
	
	@Override
	public void onEvent(Object sender, int id, Object... args) {
		switch (id) {
		case 2:
			if (shouldFinishFor((Integer) args[0])) {
				finish();
			}
			break;
		case 1:
			onToggle((Boolean) args[0]);
			break;
		case 32:
			UpdateManager.getInstance().showUpdateDialog(this);
			break;
		case 4:
			onKickOut();
			break;
		case 54:
			String alert = (String) args[0];
			
			String alertMessage = PreferenceUtil.getString(ShellApp.getInstance(), "KEY_KICK_OUT_GROUP_ALERT", "");
			// Merges with a previously saved alert. A saved "A" and a new "B" give "A\nB". If the
			// saved text already contains the new alert, the new alert is used alone.
			if (!"".equals(alertMessage) && !alertMessage.contains(alert)) {
				alert = alertMessage + "\n" + alert;
			}
			
			// Only the activity recorded as started in onStart posts the alert at once, through
			// CallbackTask. Any other instance drops it, unless the app is not on top.
			if (this.equals(currentActivity))
				new CallbackTask(new KickOutAlertListener(BaseActivityNew.this), 1).post(alert);
			else {
				// keep the alert until the next onResume when the app is in the background
				if (!ForegroundMonitor.getInstance().isAppOnTop()) {
					PreferenceUtil.putString(ShellApp.getInstance(), "KEY_KICK_OUT_GROUP_ALERT", alert);
				}
			}
			break;
		default:
			break;
		}
	}
 	// event
	protected void onToggle(boolean connected) {
 		// empty
 	}

	// finishes when either flag bit 0x2000 or 0x1000 is set
 	protected boolean shouldFinishFor(int e) {
		return 8192 == (e & 0x2000) || 4096 == (e & 0x1000);
	}
 	
 	/**
 	 * Reuses the dialog if one is still held and reconfigures it on each call. A null or empty
 	 * message becomes an empty string. This method differs from showBlockingProgress only in the
 	 * key listener attached.
 	 */
 	public final void showProgress(String message) {
		if (StringUtil.isEmpty(message)) {
			message = "";
		}
		
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new MenuKeyListener(this));
		progressDialog.show();
	}

	public final void setKeepScreenOn(boolean on) {
		if (on) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
 	
	public final void showBlockingProgress(String message) {
		if (StringUtil.isEmpty(message)) {
			message = "";
		}

		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new BackKeyListener(this));
		progressDialog.show();
	}

	protected abstract String getTitleText();

	protected abstract View getCustomActionView();
	
	/**
	 * A non-null custom view takes priority and hides the title; otherwise the title and subtitle
	 * are shown. Nothing happens, including onActionBarReady, when there is no action bar. This
	 * runs after initViews in onCreate and again in onRestart.
	 */
	public final void refreshActionBar(){
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			if (getCustomActionView() != null) {
				getSupportActionBar().setDisplayShowCustomEnabled(true);
				getSupportActionBar().setDisplayShowTitleEnabled(false);
				getSupportActionBar().setCustomView(getCustomActionView());			
			} else {
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setTitle(getTitleText());
				getSupportActionBar().setSubtitle(getSubtitle());
			}
			if (shouldShowHomeUp()) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			} else {
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
			onActionBarReady();
		}
	}
	protected void onActionBarReady(){
		
	}
	
	/**
	 * By default, this func return null
	 * @return subtitle of Action bar
	 */
	protected String getSubtitle() {
		return null;
	}

	protected int getDefaultMenuId(){
		return 0;
	}

	protected abstract void initViews(Bundle savedInstanceState);
	
	/**
	 * The field is cleared after dismissing, so the next show call builds a fresh dialog. A held
	 * dialog that is not showing is kept and reused.
	 */
	public final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onKickOut(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reflection sets sHasPermanentMenuKey to false on this context's ViewConfiguration, so
		// the device is treated as having no menu key. Any failure, such as the field not
		// existing, is printed and ignored.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MessageDispatcherFactory.getInstance().subscribe(2, this);
		MessageDispatcherFactory.getInstance().subscribe(1, this);
		MessageDispatcherFactory.getInstance().subscribe(4, this);
		MessageDispatcherFactory.getInstance().subscribe(54, this);

		// initViews must run first, because refreshActionBar calls getCustomActionView and
		// getTitleText, which may rely on views created here.
		initViews(savedInstanceState);
		refreshActionBar();
	}

	@Override
	protected void onDestroy() {
		MessageDispatcherFactory.getInstance().unsubscribe(2, this);
		MessageDispatcherFactory.getInstance().unsubscribe(1, this);
		MessageDispatcherFactory.getInstance().unsubscribe(4, this);
		MessageDispatcherFactory.getInstance().unsubscribe(54, this);

		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity, but the item is still passed to super.
		if (shouldShowHomeUp()
				&& item.getItemId()==android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected boolean shouldShowHomeUp(){
		return true;
	}

	@Override
	protected void onPause() {
		StringUtil.hideKeyboard(this); 
		super.onPause();
	}

	@Override
	protected void onRestart() {
		refreshActionBar();

		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows an alert saved by onEvent case 54 while the app was in the background. The key is
		// then cleared, so the alert appears only once.
		String alertMessage = PreferenceUtil.getString(ShellApp.getInstance(), "KEY_KICK_OUT_GROUP_ALERT", "");
		if (!"".equals(alertMessage)) {
			ShellApp.showConfirmDialog(this, null, alertMessage, null, null);
			PreferenceUtil.putString(ShellApp.getInstance(), "KEY_KICK_OUT_GROUP_ALERT", "");
		}
	}

	@Override
	protected void onStart() {
		currentActivity = this;

		ShellApp.getInstance().resendPendingDialog();

		UpdateManager.getInstance().showUpdateDialog(this);
		MessageDispatcherFactory.getInstance().subscribe(32, this);

		ForegroundMonitor.getInstance().onActivityResumed(this);

		super.onStart();
	}

	@Override
	protected void onStop() {
		// The check keeps a newer activity's reference, because its onStart can run before this
		// one's onStop.
		if (currentActivity == this) {
			currentActivity = null;
		}

		MessageDispatcherFactory.getInstance().unsubscribe(32, this);

		ForegroundMonitor.getInstance().onActivityPaused(this);

		super.onStop();
	}
}
