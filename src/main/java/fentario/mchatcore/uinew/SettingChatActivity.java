/*
 * Shows one toggle for automatic photo saving: initViews loads its state from AppConfig and
 * registers the activity as its listener, and each change is written back to AppConfig right away
 * and logged as a statistics event.
 */
package fentario.mchatcore.uinew;

import android.os.Bundle;
import android.view.View;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.ui.widget.CheckBoxExpendListener;
import fentario.mchatcore.util.TranslationManager;

public class SettingChatActivity extends BaseActivityNew implements ResultCallback, CheckBoxExpendListener {

	private CheckBoxExpend photoSaveBox;

	@Override
	protected String getTitleText() {
		return TranslationManager.translate("对话设置");
	}
	@Override
	protected View getCustomActionView() {
		return null;
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_setting_chat);
		photoSaveBox = (CheckBoxExpend) findViewById(ViewIds.pg_settings_save_photo);
		photoSaveBox.setTitle(TranslationManager.translate("自动保存照片"));
		// The box gets its stored state before the listener is attached, so this initial
		// setChecked cannot reach onCheckChanged.
		photoSaveBox.setChecked(AppConfig.isAutoSavePhoto());
		photoSaveBox.setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onResult(int requestCode, Object data) {
	}

	@Override
	public void onCheckChanged(CheckBoxExpend view, boolean isChecked) {
		// The id check ties the handler to the save-photo box; turning it on logs event 21123 with
		// on=1, and turning it off logs on=0.
		int id = view.getId();
		if (id == ViewIds.pg_settings_save_photo) {
			AppConfig.setAutoSavePhoto(isChecked);
			StatLoggers.getLoginLog().log(new StatEvent(21123).addInt("on", isChecked?1:0));
		}
	}
}
