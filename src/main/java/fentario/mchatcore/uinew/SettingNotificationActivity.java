/*
 * Builds the notification settings screen from five CheckBoxExpend toggles whose first states come
 * from AppConfig, and sends every toggle to onCheckChanged, which writes the matching AppConfig
 * setting. Turning on the master switch without a Google account shows an alert whose request
 * codes come back through onResult. Choosing the account path sets pendingAccountSettings and
 * opens the system add-account screen, and onRestart then rereads whether an account exists and
 * sets the switch from that. Sound and vibration changes are also logged as statistics events.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.ui.widget.CheckBoxExpendListener;
import fentario.mchatcore.util.AccountUtils;
import fentario.mchatcore.util.TranslationManager;

/**
 * Notification settings. Each toggle writes AppConfig directly; turning the notification master
 * switch on goes through the Google account check first.
 */
public class SettingNotificationActivity extends BaseActivityNew implements ResultCallback, CheckBoxExpendListener {

	private CheckBoxExpend notificationBox;
	private CheckBoxExpend previewBox;
	private CheckBoxExpend receiptBox;
	private CheckBoxExpend soundBox;
	private CheckBoxExpend vibrationBox;
	/**
	 * Set just before the add-account screen is launched, so the next onRestart, which runs when
	 * the user comes back, knows to recheck for a Google account; it is cleared there so ordinary
	 * restarts leave the switch alone.
	 */
	private boolean pendingAccountSettings = false;
	
	@Override
	protected String getTitleText() {
		return TranslationManager.translate("消息通知");
	}
	@Override
	protected View getCustomActionView() {
		return null;
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_setting_notification);
		notificationBox = (CheckBoxExpend) findViewById(ViewIds.pg_setnotification_notification);
		previewBox = (CheckBoxExpend) findViewById(ViewIds.pg_setnotification_message_previews);
		receiptBox = (CheckBoxExpend) findViewById(ViewIds.pg_setnotification_send_read_receipts);
		soundBox = (CheckBoxExpend) findViewById(ViewIds.pg_settings_sound);
		vibrationBox = (CheckBoxExpend) findViewById(ViewIds.pg_settings_vibration);
		notificationBox.setTitle(TranslationManager.translate("通知"));
		notificationBox.setContent(TranslationManager.translate("To enable Notifications for Deja, please sync your Google account with your phone."));
		previewBox.setTitle(TranslationManager.translate("Hide Message Previews"));
		previewBox.setContent("If turned on, notifications about Deja messages will not contain the sender and summary.");
		receiptBox.setTitle(TranslationManager.translate("Send Delivery Status"));
		receiptBox.setContent("If turned on, your friend will be informed when you have received or read his/her messages.");
		soundBox.setTitle(TranslationManager.translate("声音"));
		vibrationBox.setTitle(TranslationManager.translate("震动"));
		TextView title = (TextView)findViewById(ViewIds.pg_alert_label);
		title.setText(TranslationManager.translate("提醒方式"));
		notificationBox.setChecked(AppConfig.isNotificationsEnabled());
		// The box means hide previews, so it shows the inverse of the stored value: previews
		// enabled gives an unchecked box, and onCheckChanged inverts it again when saving.
		previewBox.setChecked(!AppConfig.isMessagePreviewsEnabled());
		receiptBox.setChecked(AppConfig.isSendReadReportEnabled());
		soundBox.setChecked(AppConfig.isSoundEnabled());
		vibrationBox.setChecked(AppConfig.isVibrationEnabled());
		// Listeners are attached only after every box has its stored state, so those setChecked
		// calls cannot reach onCheckChanged.
		notificationBox.setOnCheckedChangeListener(this);
		previewBox.setOnCheckedChangeListener(this);
		receiptBox.setOnCheckedChangeListener(this);
		soundBox.setOnCheckedChangeListener(this);
		vibrationBox.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onRestart() {
		if (pendingAccountSettings) {
			pendingAccountSettings = false;
			// The stored flag becomes the account state the user came back with: if an account was
			// added, notifications turn on, otherwise they are off, and the box is then set to
			// match.
			AppConfig.setNotificationsEnabled(AccountUtils.hasGoogleAccount(this));
			notificationBox.setChecked(AppConfig.isNotificationsEnabled());
		}
		super.onRestart();
	}
	
	@Override
	public void onResult(int requestCode, Object data) {
		switch(requestCode) {
		// These are the request codes given to the AlertHelper built in onCheckChanged; 32769
		// opens the system add-account screen.
		case 32769:
			try {
				pendingAccountSettings = true;
				startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 32770:
			// 32770 puts the box back to the stored value, which the account-less attempt to turn
			// it on never changed.
			notificationBox.setChecked(AppConfig.isNotificationsEnabled());
			break;
		}
	}

	@Override
	public void onCheckChanged(CheckBoxExpend view, boolean isChecked) {
		int id = view.getId();
		if (id == ViewIds.pg_settings_sound) {
			AppConfig.setSoundEnabled(isChecked);
			StatLoggers.getLoginLog().log(new StatEvent(21121).addInt("on", isChecked?1:0));
		} else if (id == ViewIds.pg_settings_vibration) {
			AppConfig.setVibration(isChecked);
			StatLoggers.getLoginLog().log(new StatEvent(21122).addInt("on", isChecked?1:0));
		} else if (id == ViewIds.pg_setnotification_notification) {
			// Turning on requires a Google account, otherwise an alert is shown instead.
			if (isChecked) {
				// Without an account the box stays checked but AppConfig is not written; the
				// alert's answer, handled in onResult, decides what happens next.
				if (AccountUtils.hasGoogleAccount(this)) {
					AppConfig.setNotificationsEnabled(true);
				} else {
					AlertHelper helper = new AlertHelper(this
							, 32770
							, 32769
							, 0
							, 32770
							, null);
					helper.showAlert(this
							, TranslationManager.translate("推送设置")
							, TranslationManager.translate("请登录一个Google账号以便使用其推送服务。")
							, TranslationManager.translate("取消")
							, TranslationManager.translate("登录"));
				}
			} else {
				AppConfig.setNotificationsEnabled(false);
			}
		} else if (id == ViewIds.pg_setnotification_message_previews) {
			AppConfig.setMessagePreviews(isChecked?false:true);
		} else if (id == ViewIds.pg_setnotification_send_read_receipts) {
			AppConfig.setSendReadReport(isChecked);
		}
	}
}
