package fentario.mchatcore.uinew.main;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.R;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.uinew.BaseActivityNew;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.StickerInviteDialogActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.util.TranslationManager;

/**
 * The main screen after login. Tab 0 is the games tab (GamesTabController), tab 1 the profile tab
 * (ProfileTab); each controller builds its own tab header and content. The new-chat menu choices
 * and the network state go to the games tab, and the results of the screens the profile tab opens
 * come back here and go to the profile tab.
 */
public class MainActivity extends BaseActivityNew {
	// The live instance, so a logout can close it and open the welcome screen.
	private static MainActivity instance = null;

	private TabHost tabHost;
	private volatile GamesTabController chatsTab;
	private ProfileTab profileTab;

	/**
	 * Returns false when no main screen is alive; the caller then opens the welcome screen
	 * itself.
	 */
	public static boolean finishToWelcome(int loginResult) {
		MainActivity activity = instance;
		if (activity == null) {
			return false;
		}
		Intent intent = new Intent(activity, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXTRA_RESON", loginResult);
		activity.startActivity(intent);
		activity.finish();
		return true;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		instance = this;
		setContentView(R.layout.dj_pg_main);

		chatsTab = new GamesTabController(this);
		profileTab = new ProfileTab(this);

		tabHost = (TabHost) findViewById(ViewIds.tabhost);
		tabHost.setup();

		// The games tab header must exist before its content is built.
		TabHost.TabSpec gamesSpec = tabHost.newTabSpec("0");
		gamesSpec.setIndicator(chatsTab.getLobbyTabView());
		gamesSpec.setContent(chatsTab);
		tabHost.addTab(gamesSpec);
		// The first tab's content is built by addTab; getTabView attaches the list adapter to it.
		chatsTab.getTabView();

		TabHost.TabSpec meSpec = tabHost.newTabSpec("1");
		meSpec.setIndicator(profileTab.getTabView());
		meSpec.setContent(profileTab);
		tabHost.addTab(meSpec);

		handleIntent(getIntent());
	}

	/**
	 * SHOW_TAB selects a tab by index; the sticker-unlock extras open the sticker invite dialog.
	 */
	private void handleIntent(Intent intent) {
		int tab = intent.getIntExtra("SHOW_TAB", -1);
		// TabHost ignores an index that no tab has.
		if (tab >= 0) {
			tabHost.setCurrentTab(tab);
		}
		if (intent.getBooleanExtra("EXT_SHOW_STICKER_UNLOCK_DIALOG", false)) {
			Intent dialog = new Intent(this, StickerInviteDialogActivity.class);
			dialog.putExtra("EXTRA_TEXT_HINT", intent.getStringExtra("EXT_SHOW_STICKER_UNLOCK_DIALOG_TEXT_HINT"));
			startActivity(dialog);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected final String getTitleText() {
		return AppConfig.getAppName();
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected boolean shouldShowHomeUp() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(MenuIds.dj_menu_main, menu);
		menu.findItem(ViewIds.dj_menu_new_chat).setTitle(TranslationManager.translate("新聊天"));
		menu.findItem(ViewIds.dj_menu_setting).setTitle(TranslationManager.translate("设置"));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.dj_menu_new_chat) {
			// The picked code goes to the games tab, which opens the matching screen.
			new ChoiceDialog(chatsTab, null).show(this, TranslationManager.translate("新聊天"),
					new String[] { TranslationManager.translate("发起聊天"),
								   TranslationManager.translate("创建群聊"),
								   TranslationManager.translate("群发消息"),
								   TranslationManager.translate("通过手机号加朋友") },
					new int[] { 12299, 12300, 12301, 12303 });
			return true;
		} else if (item.getItemId() == ViewIds.dj_menu_setting) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 8192) {
			// picked or captured avatar
			profileTab.saveAvatarUrl(data.getExtras().getString("EXT_PHOTO_PATH"));
		} else if (requestCode == 3000) {
			// cropped cover
			profileTab.uploadCover(data.getStringExtra("save_path"));
		} else if (requestCode == 3085) {
			profileTab.setStatusText(data.getStringExtra("EXT_TEXT"));
		} else if (requestCode == 6542) {
			profileTab.refreshTabs();
		}
	}

	/**
	 * Event 1: logged in, so the connection is up again.
	 */
	@Override
	protected void onToggle(boolean connected) {
		// The base subscribes before initViews, so an event can come before the tabs exist.
		if (chatsTab == null) {
			return;
		}
		chatsTab.hideNetStatus();
		super.onToggle(connected);
	}

	/**
	 * Event 4: the network changed. Without a network the no-network bar shows; with one it turns
	 * into the connecting bar until the next login.
	 */
	@Override
	public void onKickOut() {
		if (chatsTab == null) {
			return;
		}
		NetworkInfo info = ShellApp.getConnectivityManager().getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			chatsTab.showNoNetwork();
		} else {
			chatsTab.showConnecting();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		chatsTab.refreshSessions();
		profileTab.refreshTabs();
	}

	@Override
	protected void onDestroy() {
		profileTab.unregisterListeners();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
