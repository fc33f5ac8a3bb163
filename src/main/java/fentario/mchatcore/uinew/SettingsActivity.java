/*
 * Builds the main settings menu: each row's text_main label gets a translated title, and the row
 * containers plus the logout button share onClick. Most rows just start another activity; clearing
 * history and logging out go through AlertHelper dialogs whose numeric request codes come back to
 * onResult, which carries out the action. Users not logged in by account get two steps before
 * logout: a first dialog offers binding the account (2003) or going on (2004), and going on opens
 * the same confirmation dialog (2002) that account users get directly.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.BaseComponent;

public class SettingsActivity extends BaseActivityNew implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResultCallback {

	private TextView notificationItem = null;
	private TextView chatSettingsItem = null;
	private TextView privacyItem = null;
	private TextView pluginItem = null;
	private TextView blockListItem = null;
	private TextView faqItem = null;
	private TextView feedbackItem = null;
	private TextView aboutItem = null;
	private TextView clearHistoryItem = null;
	/**
	 * Logout is a plain Button found directly by id, unlike the rows above.
	 */
	private Button logoutButton = null;

	@Override
	protected String getTitleText() {
		return TranslationManager.translate("设置");
	}
	
	@Override
	protected View getCustomActionView() {
		return null;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_settings);

		// Each row is a container holding a TextView with id text_main; the label is looked up
		// inside the row, while the click listeners below go on the row itself, so the whole row
		// is the tap target.
		notificationItem = (TextView) findViewById(ViewIds.pg_settings_notification).findViewById(ViewIds.text_main);
		chatSettingsItem = (TextView) findViewById(ViewIds.pg_settings_chat_settings).findViewById(ViewIds.text_main);
		privacyItem = (TextView) findViewById(ViewIds.pg_settings_privacy_settings).findViewById(ViewIds.text_main);
		pluginItem = (TextView) findViewById(ViewIds.pg_settings_plugin_settings).findViewById(ViewIds.text_main);
		blockListItem = (TextView) findViewById(ViewIds.pg_settings_block_list).findViewById(ViewIds.text_main);
		faqItem = (TextView) findViewById(ViewIds.pg_settings_faq).findViewById(ViewIds.text_main);
		feedbackItem = (TextView) findViewById(ViewIds.pg_settings_feedback).findViewById(ViewIds.text_main);
		aboutItem = (TextView) findViewById(ViewIds.pg_settings_about).findViewById(ViewIds.text_main);
		clearHistoryItem = (TextView) findViewById(ViewIds.pg_settings_clear_chat_history).findViewById(ViewIds.text_main);
		logoutButton = (Button) findViewById(ViewIds.pg_settings_logout);
		notificationItem.setText(TranslationManager.translate("消息通知"));
		chatSettingsItem.setText(TranslationManager.translate("对话设置"));
		privacyItem.setText(TranslationManager.translate("隐私设置"));
		blockListItem.setText(TranslationManager.translate("黑名单"));
		faqItem.setText(TranslationManager.translate("常见问题解答"));
		feedbackItem.setText(TranslationManager.translate("反馈"));
		aboutItem.setText(TranslationManager.translate("关于PK"));
		clearHistoryItem.setText(TranslationManager.translate("清空对话记录"));
		logoutButton.setText(TranslationManager.translate("退出登录"));

		pluginItem.setText(TranslationManager.translate("游戏内PK话筒设置"));

        findViewById(ViewIds.pg_settings_notification).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_chat_settings).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_privacy_settings).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_block_list).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_faq).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_feedback).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_about).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_clear_chat_history).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_logout).setOnClickListener(this);
		findViewById(ViewIds.pg_settings_plugin_settings).setOnClickListener(this);
	}

	/**
	 * 2002 is the only nonzero request code given to this alert, and onResult maps it to the
	 * dispatcher's logout.
	 */
	private void showLogoutDialog() {
		AlertHelper alertHelper = new AlertHelper(this, 2002, 0, 0, 0, null);
		alertHelper.showAlert(this, fentario.mchatcore.util.TranslationManager.translate("退出登录")
				, fentario.mchatcore.util.TranslationManager.translate("注销不会清除你的对话纪录。你可以重新登陆再次访问此帐号。")
				, fentario.mchatcore.util.TranslationManager.translate("退出登录")
				, fentario.mchatcore.util.TranslationManager.translate("取消"));
	}

	@Override
	public void onResult(int requestCode, Object data) {
		switch(requestCode) {
		// These are the request codes of the dialogs built in this class: 2000 and 2001 from clear
		// history, 2002 from the logout confirmation, and 2003 and 2004 from the bind prompt.
		case 2004:
			showLogoutDialog();
			break;
		case 2003:
			// Opens account binding instead of logging out; no logout happens on this path.
			startActivityForResult(new Intent(this, BindAccountActivity.class), 6542);
			break;
		case 2000:
			// Confirmed clear: event 21125 is logged, the message store and cache files are
			// emptied, and only then is event 18 dispatched through MessageManager with an empty
			// argument array.
			StatLoggers.getLoginLog().log(new StatEvent(21125));
			BaseComponent mm = MessageManager.getInstance();
			MessageStore.getInstance().clearAll();
			CacheFiles.clearAll();
			mm.dispatch(mm, 18, new Object[] {});
			break;
		case 2001:
			// The other answer to the clear dialog only logs event 21126; nothing is deleted.
			StatLoggers.getLoginLog().log(new StatEvent(21126));
			break;
		case 2002:
			// Logout is handed to the current dispatcher from MessageDispatcherFactory, with this
			// activity passed in.
			MessageDispatcherFactory.getInstance().getDispatcher().logout(this);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.getId();
	}

	@Override
	public void onClick(View v) {
		// Each branch compares against one row id; navigation rows start their activity with a
		// plain Intent and no extras, except the plugin row.
		if (v.getId() == ViewIds.pg_settings_notification) {
			Intent intent = new Intent(this, SettingNotificationActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_chat_settings) {
			Intent intent = new Intent(this, SettingChatActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_privacy_settings) {
			Intent intent = new Intent(this, SettingPrivacyActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_block_list) {
			Intent intent = new Intent(this, BlockListActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_faq) {
			Intent intent = new Intent(this, FAQActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_feedback) {
			Intent intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_about) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (v.getId() == ViewIds.pg_settings_clear_chat_history) {
			// onResult clears the history for 2000 and only logs for 2001; event 21124 is logged
			// as soon as the dialog opens, before either answer.
			AlertHelper alertHelper = new AlertHelper(this, 2000, 2001, 0, 0, null);
			alertHelper.showAlert(this, null
					, fentario.mchatcore.util.TranslationManager.translate("清除对话纪录")
					, fentario.mchatcore.util.TranslationManager.translate("确定")
					, fentario.mchatcore.util.TranslationManager.translate("取消"));
			StatLoggers.getLoginLog().log(new StatEvent(21124));
		} else if (v.getId() == ViewIds.pg_settings_logout) {
			// Without account login the bind prompt comes first; 2003 leads to binding and 2004 to
			// the normal logout dialog.
			if (!AppConfig.isLoginByAccount()) {
				AlertHelper alertHelper = new AlertHelper(this, 2003, 2004, 0, 0, null);
				alertHelper.showAlert(this, fentario.mchatcore.util.TranslationManager.translate("绑定账号")
						, fentario.mchatcore.util.TranslationManager.translate("你还没有绑定你的账号，退出登录会导致此账号信息难以找回。要现在绑定吗？")
						, fentario.mchatcore.util.TranslationManager.translate("绑定")
						, fentario.mchatcore.util.TranslationManager.translate("不绑定"));
			} else {
				showLogoutDialog();
			}
		}else if (v.getId() == ViewIds.pg_settings_plugin_settings) {
			Intent intent = new Intent(this, PluginSettingActivity.class);
			intent.putExtra("EXT_FROM", 2);
			startActivity(intent);
		}
	}

}
