/*
 * Shows three plain CheckBoxes for hiding from search, hiding email and hiding last seen, plus a
 * CheckBoxExpend for nearby visibility, with first states read from preferences and AppConfig. A
 * toggle of any of the three plain boxes builds a ChatFlags from the current boxes, sends a
 * SetSettingsRequest and keeps the flags under the id returned by send(). Local preferences are
 * written only when a data response of result type 4 arrives for that id, using the flags kept for
 * it, so the saved state follows answered requests rather than raw taps.
 */
package fentario.mchatcore.uinew;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashMap;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.ChatFlags;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.SetSettingsRequest;
import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.util.TranslationManager;

/**
 * Privacy settings. All four boxes are always sent to the server together as one ChatFlags; the
 * nearby toggle sends them through PrivacyCheckListener.
 */
public class SettingPrivacyActivity extends BaseActivityNew implements CompoundButton.OnCheckedChangeListener, ResultCallback, ResponseCallback {

	CheckBox hideSearchBox;
	CheckBox hideEmailBox;
	CheckBox hideLastSeenBox;
	CheckBoxExpend hideNearbyBox;
	Handler handler;
	/**
	 * Maps each sent request's id to the ChatFlags it carried; either onResult overload removes
	 * the entry for result type 4, and the data overload also persists the flags it removed.
	 */
	HashMap pendingRequests = new HashMap();
	
	private Handler.Callback callback = new PrivacySettingHandler(this);
	
	@Override
	protected String getTitleText() {
		return TranslationManager.translate("隐私设置");
	}
	@Override
	protected View getCustomActionView() {
		return null;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(LayoutRes.dj_pg_setting_privacy);
		hideSearchBox = (CheckBox) findViewById(ViewIds.pg_settings_hide_from_search);
		hideEmailBox = (CheckBox) findViewById(ViewIds.pg_settings_hide_email);
		hideLastSeenBox = (CheckBox) findViewById(ViewIds.pg_settings_hide_lastseen);
		hideNearbyBox = (CheckBoxExpend) findViewById(ViewIds.pg_settings_hide_in_nearby);
		
		hideSearchBox.setText(TranslationManager.translate("Hide From Search"));
		hideEmailBox.setText(TranslationManager.translate("Hide Email"));
		hideLastSeenBox.setText(TranslationManager.translate("Hide Last Seen"));
		hideNearbyBox.setTitle(TranslationManager.translate("允许附近玩家找到你"));
		
		// Preferences hold these values as strings; a missing key yields "0" and an unparsable
		// value falls back to 0, so the box starts unchecked, and only exactly 1 checks it.
		hideSearchBox.setChecked(PreferenceUtil.parseIntOrDefault(PreferenceUtil.getString(this, "KEY_HIDE_NAME_CONFIG", "0"), 0) == 1);
		hideEmailBox.setChecked(PreferenceUtil.parseIntOrDefault(PreferenceUtil.getString(this, "KEY_HIDE_EMAIL_CONFIG", "0"), 0) == 1);
		hideLastSeenBox.setChecked(PreferenceUtil.parseIntOrDefault(PreferenceUtil.getString(this, "KEY_HIDE_LASTSEEN_CONFIG", "0"), 0) == 1);
		// The nearby box shows AppConfig's notify flag directly, while the ChatFlags field sent
		// for it holds the inverse.
		hideNearbyBox.setChecked(AppConfig.isNotifyEnabled());
		hideSearchBox.setOnCheckedChangeListener(this);
		hideEmailBox.setOnCheckedChangeListener(this);
		hideLastSeenBox.setOnCheckedChangeListener(this);
		
		// The Handler(Callback) constructor binds this handler to the looper of the thread running
		// initViews.
		handler = new Handler(callback);
		
		hideNearbyBox.setOnCheckedChangeListener(new PrivacyCheckListener(this));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	public void onResult(int requestCode, int resultType, int resultCode, TimedRequest request) {
		if (4 == resultType) {
			pendingRequests.remove(requestCode);
		}
	}

	@Override
	public void onResult(int requestCode, int resultType, Object data, TimedRequest request) {
		if (4 == resultType) {
			ChatFlags flags = (ChatFlags)pendingRequests.remove(requestCode);
			if (flags != null) {
				Context c = ShellApp.getInstance();
				// The field names do not match the settings: muted carries hide-from-search,
				// pinned hide-email and hidden hide-last-seen, the same mapping used when the
				// flags are built.
				PreferenceUtil.setHideNameConfig(c, flags.muted ? 1 : 0);
				PreferenceUtil.setHideEmailConfig(c, flags.pinned ? 1 : 0);
				PreferenceUtil.setHideLastSeenConfig(c, flags.hidden ? 1 : 0);
				// notifyEnabled was sent as the inverse of the nearby box, so inverting it again
				// restores the box's value: a checked box gives notifyEnabled false, then
				// setNotifyEnabled(true), which initViews shows as checked next time.
				AppConfig.setNotifyEnabled(flags.notifyEnabled?false:true);
			}
		}
	}
	
	@Override
	public void onResult(int requestCode, Object data) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Every branch sends all four current states, nearby included, not only the one that
		// changed, so each request carries the full set. isChecked() already returns the new value
		// when this runs.
		if (id == ViewIds.pg_settings_hide_from_search) {
			ChatFlags flags = new ChatFlags();
			flags.muted = hideSearchBox.isChecked();
			flags.pinned = hideEmailBox.isChecked();
			flags.hidden = hideLastSeenBox.isChecked();
			flags.notifyEnabled = !hideNearbyBox.isChecked();
			SetSettingsRequest req = new SetSettingsRequest(this, flags);
			pendingRequests.put(req.send(), flags);
		} else if (id == ViewIds.pg_settings_hide_email) {
			ChatFlags flags = new ChatFlags();
			flags.muted = hideSearchBox.isChecked();
			flags.pinned = hideEmailBox.isChecked();
			flags.hidden = hideLastSeenBox.isChecked();
			flags.notifyEnabled = !hideNearbyBox.isChecked();
			SetSettingsRequest req = new SetSettingsRequest(this, flags);
			pendingRequests.put(req.send(), flags);
		} else if (id == ViewIds.pg_settings_hide_lastseen) {
			ChatFlags flags = new ChatFlags();
			flags.muted = hideSearchBox.isChecked();
			flags.pinned = hideEmailBox.isChecked();
			flags.hidden = hideLastSeenBox.isChecked();
			flags.notifyEnabled = !hideNearbyBox.isChecked();
			SetSettingsRequest req = new SetSettingsRequest(this, flags);
			pendingRequests.put(req.send(), flags);
		}
	}
}
