/*
 * Shows the lobby for one game, looked up by the "EXTRA_NAME" extra, as three tabs (groups, public
 * groups, nearby players). A TabHost header row and a swipeable pager are kept on the same index.
 * initViews subscribes to six dispatcher event ids and onDestroy unsubscribes the same six.
 * onEvent turns each event into a CallbackTask carrying a local result code, and onResult handles
 * that code. Most codes refresh the groups tab, and a leave event naming this game finishes the
 * activity. Tab switches log a stat event per tab and may open the public-groups tutorial.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.CustomViewPager;
import fentario.mchatcore.ui.widget.UnderlinePageIndicator;
import fentario.mchatcore.uinew.lobby.GameGroupsTab;
import fentario.mchatcore.uinew.lobby.GroupsLoadedListener;
import fentario.mchatcore.uinew.lobby.NearbyPlayersTab;
import fentario.mchatcore.uinew.lobby.PublicGroupTab;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public class GameLobbyActivity extends BaseActivityNew implements ViewPager.OnPageChangeListener, View.OnClickListener,
	TabHost.OnTabChangeListener, ResultCallback
{

	/**
	 * Local result codes that onEvent hands to CallbackTask and onResult matches, for example
	 * dispatcher event 49 becomes LOAD_REFRESHED and event 22 becomes LOAD_KICK_MEMBER.
	 */
	private static final int LOAD_REFRESHED = 2001;
	private static final int ON_LEAVE_PUBLIC_GROUP = 2000;
	private static final int NAVIGATE_TO_PUBLIC_GROUPS = 2003;
	private static final int LOAD_LEAVE_GROUP = 2004;
	private static final int LOAD_DISBAND_GROUP = 2005;
	private static final int LOAD_JOIN_GROUP = 2006;
	private static final int LOAD_KICK_MEMBER = 2007;
	private static final int SHOW_TUTORIAL = 2002;

	private CustomViewPager viewPager;
	private UnderlinePageIndicator indicator;
	private TabHost tabHost;
	GameGroupsTab groupsTab;
	NearbyPlayersTab nearbyTab;
	PublicGroupTab publicTab;
	GameInfo gameInfo;
	private TabContentHost tabController;

	@Override
	protected final View getCustomActionView()
	{
		return null;
	}

	TutorialDialog tutorialDialog = null;

	/**
	 * Opens the tutorial at most once while a dialog is held. All four conditions must hold: no
	 * dialog open, the selected tab tag is "1" (public groups), that tab has at least one item,
	 * and tutorial 1 is not yet marked finished.
	 */
	private void showTutorialIfNeeded()
	{
		if (tutorialDialog == null && tabHost.getCurrentTabTag().equals(String.valueOf(1)) &&
			publicTab.getItemCount() > 0 && !PreferenceUtil.isTutorialFinished(this, 1))
		{
			tutorialDialog = new TutorialDialog(this, LayoutRes.pk_tutorial_space, new int[]{ViewIds.pk_tutorial_space_skip,
				ViewIds.pk_tutorial_space_bt}, tabClickListener);
			tutorialDialog.show();
		}
	}

	PagerAdapter pagerAdapter = new PagerAdapterImpl(this);

	// Page views in tab order: 0 = groups, 1 = public groups, 2 = nearby players
	View getPageView(int position)
	{
		if (position == 1)
			return publicTab.getContentView();
		if (position == 2)
			return nearbyTab.getContentView();
		if (position == 0)
			return groupsTab.getContentView();
		return null;
	}

	/**
	 * Attached to the public tab in initViews only while tutorial 1 is unfinished.
	 */
	private GroupsLoadedListener groupsLoadedListener = new TabChangeListenerImpl(this);

	private View.OnClickListener tabClickListener = new TabClickListener(this);

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getSupportMenuInflater().inflate(MenuIds.pk_menu_game_lobby, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MessageDispatcherFactory.getInstance().unsubscribe(47, this);
		MessageDispatcherFactory.getInstance().unsubscribe(49, this);
		MessageDispatcherFactory.getInstance().unsubscribe(60, this);
		MessageDispatcherFactory.getInstance().unsubscribe(61, this);
		MessageDispatcherFactory.getInstance().unsubscribe(50, this);
		MessageDispatcherFactory.getInstance().unsubscribe(22, this);
		// The three tabs are created together, and only when the game was found, so one null check
		// covers all three.
		if (publicTab != null)
		{
			publicTab.release();
			nearbyTab.release();
			groupsTab.preload();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Reuses the existing tab objects and points them at the newly requested game, then jumps
		// to the public-groups tab. An unknown game closes the lobby.
		super.onNewIntent(intent);
		String extra = intent.getStringExtra("EXTRA_NAME");
		gameInfo = GameManager.getInstance().getGame(extra);
		if (gameInfo == null)
		{
			finish();
		}
		else
		{
			if (gameInfo != null && gameInfo.getIcon() != null)
			{
				getSupportActionBar().setLogo(gameInfo.getIcon());
			}
			publicTab.setGameInfo(gameInfo);
			nearbyTab.setPkLogic(gameInfo);
			groupsTab.setGameInfo(gameInfo);
			tabHost.setCurrentTab(1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewIds.setting)
		{
			// The settings screen gets the game id under the lower-case "extra_name" key, which
			// differs from the "EXTRA_NAME" key this activity reads.
			Intent intent = new Intent(this, PluginSingleSettingActivity.class);
			intent.putExtra("extra_name", gameInfo.gameId);
			startActivity(intent);
			StatLoggers.getLoginLog().log(new StatEvent(21054).addString("game_id", gameInfo.gameId));
			return true;
		}
		else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Only the visible tab is refreshed on return. Nearby players refresh only if idle, groups
		// always reload, and public groups are left as they were.
		if (tabHost.getCurrentTab() == 2)
		{
			nearbyTab.refreshIfIdle();
		}
		else if (tabHost.getCurrentTab() == 0)
		{
			groupsTab.onRefresh();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onTabChanged(String tabId)
	{
		// Tab tags are the index as a string, so "2" is compared with the pager's current item.
		// The pager is moved only when the two differ, and onPageSelected likewise sets the tab
		// only when it differs, so the pair settles after one round.
		if (!tabId.equals(String.valueOf(viewPager.getCurrentItem())))
		{
			indicator.setCurrentItem(Integer.parseInt(tabId));
		}
		if (tabId.equals(String.valueOf(1)))
		{
			showTutorialIfNeeded();
			StatLoggers.getLoginLog().log(new StatEvent(21013).addString("game_id", gameInfo.gameId));
		}
		else if (tabId.equals(String.valueOf(2)))
		{
			StatLoggers.getLoginLog().log(new StatEvent(21022).addString("game_id", gameInfo.gameId));
		}
		else if (tabId.equals(String.valueOf(0)))
		{
			StatLoggers.getLoginLog().log(new StatEvent(21045).addString("game_id", gameInfo.gameId));
		}
	}

	void hideTutorial()
	{
		if (tutorialDialog != null)
		{
			tutorialDialog.dismiss();
			tutorialDialog = null;
		}
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public final void onPageSelected(int position)
	{
		// The previous tab's controller clears its state before the new one takes over.
		// tabController is null until the first page is selected.
		if (tabController != null)
			tabController.clearTabs();

		if (position != tabHost.getCurrentTab())
		{
			tabHost.setCurrentTab(position);
		}
		if (position == 0)
			tabController = groupsTab;
		else if (position == 1)
			tabController = publicTab;
		else if (position == 2)
			tabController = nearbyTab;
		tabController.refreshTabs();
	}

	@Override
	protected final String getTitleText()
	{
		return gameInfo != null ? gameInfo.name : "";
	}

	@Override
	public final void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public final void onResult(int what, Object data)
	{
		if (what == ON_LEAVE_PUBLIC_GROUP)
		{
			// For this code, data is the list delivered with event 47. The lobby closes if the
			// list contains this game's id.
			ArrayList<?> results = (ArrayList<?>) data;
			for (int i = 0; i < results.size(); i++)
			{
				if (this.gameInfo.gameId.equals(results.get(i)))
				{
					finish();
					break;
				}
			}
		}
		else if (what == LOAD_REFRESHED)
		{
			this.groupsTab.onRefresh();
		}
		else if (what == SHOW_TUTORIAL)
		{
			showTutorialIfNeeded();
		}
		else if (what == NAVIGATE_TO_PUBLIC_GROUPS)
		{
			tabHost.setCurrentTab(1);
		}
		else if (what == LOAD_JOIN_GROUP)
		{
			this.groupsTab.onRefresh();
		}
		else if (what == LOAD_LEAVE_GROUP)
		{
			this.groupsTab.onRefresh();
		}
		else if (what == LOAD_DISBAND_GROUP)
		{
			this.groupsTab.onRefresh();
		}
		else if (what == LOAD_KICK_MEMBER)
		{
			this.groupsTab.onRefresh();
		}
	}

	@Override
	protected final void initViews(Bundle savedInstanceState)
	{
		setContentView(LayoutRes.pk_game_lobby);
		// These subscriptions are matched one for one by the unsubscribes in onDestroy.
		MessageDispatcherFactory.getInstance().subscribe(47, this);
		MessageDispatcherFactory.getInstance().subscribe(49, this);
		MessageDispatcherFactory.getInstance().subscribe(60, this);
		MessageDispatcherFactory.getInstance().subscribe(61, this);
		MessageDispatcherFactory.getInstance().subscribe(50, this);
		MessageDispatcherFactory.getInstance().subscribe(22, this);

		Intent intent = getIntent();
		String gameName = intent.getStringExtra("EXTRA_NAME");
		gameInfo = GameManager.getInstance().getGame(gameName);
		// With no matching game, the activity finishes and no tabs are built. Every later use of
		// the tab fields has to allow for them being null.
		if (gameInfo == null)
		{
			finish();
		}
		else
		{
			String gameId = gameInfo.gameId;

			AppConfig.isTestMode();

			viewPager = (CustomViewPager) findViewById(ViewIds.lobby_pager);

			indicator = (UnderlinePageIndicator) findViewById(ViewIds.lobby_indicator);
			indicator.setFades(false);
			tabHost = (TabHost) findViewById(ViewIds.tabhost);
			tabHost.setup();

			groupsTab = new GameGroupsTab(this, gameInfo);
			// Each tag is String.valueOf of its position (0, 1, 2), which is what onTabChanged and
			// showTutorialIfNeeded compare against.
			TabHost.TabSpec group1 = tabHost.newTabSpec(String.valueOf(0));
			group1.setIndicator(groupsTab.getHeaderView());
			group1.setContent(new HiddenTabContentFactory(this, (byte) 0));
			tabHost.addTab(group1);

			publicTab = new PublicGroupTab(this, gameInfo);
			TabHost.TabSpec group2 = tabHost.newTabSpec(String.valueOf(1));
			group2.setIndicator(publicTab.getHeaderView());
			group2.setContent(new HiddenTabContentFactory(this, (byte) 0));
			tabHost.addTab(group2);

			nearbyTab = new NearbyPlayersTab(this, gameInfo);
			TabHost.TabSpec group3 = tabHost.newTabSpec(String.valueOf(2));
			group3.setIndicator(nearbyTab.getTabHeaderView());
			group3.setContent(new HiddenTabContentFactory(this, (byte) 0));
			tabHost.addTab(group3);

			tabHost.setBackgroundColor(Color.WHITE);
			tabHost.setOnTabChangedListener(this);
			viewPager.setAdapter(pagerAdapter);
			indicator.setViewPager(viewPager);
			indicator.setOnPageChangeListener(this);

			if (intent.getBooleanExtra("EXTRA_NAVIGATE_TO_PUBLIC_GROUPS_TAB", false))
			{
				// Switches to the public-groups tab after 50 ms, by way of the
				// NAVIGATE_TO_PUBLIC_GROUPS code in onResult.
				new CallbackTask(this, NAVIGATE_TO_PUBLIC_GROUPS).postDelayed(null, 50L);
			}
		}

		if (gameInfo != null && gameInfo.getIcon() != null)
		{
			getSupportActionBar().setLogo(gameInfo.getIcon());
		}

		// publicTab is null when the game was not found, so this is skipped in that case.
		if (publicTab != null && !PreferenceUtil.isTutorialFinished(this, 1))
		{
			publicTab.setListener(groupsLoadedListener);
		}
	}

	@Override
	public final void onEvent(Object sender, int eventId, Object... args)
	{
		if (eventId == 49)
		{
			new CallbackTask(this, LOAD_REFRESHED).post(null);
		}
		else if (eventId == 47)
		{
			// Only event 47 forwards a payload (args[0], the list of game ids checked in
			// onResult). The other events post null.
			new CallbackTask(this, ON_LEAVE_PUBLIC_GROUP).post(args[0]);
		}
		else if (eventId == 60)
		{
			new CallbackTask(this, LOAD_LEAVE_GROUP).post(null);
		}
		else if (eventId == 61)
		{
			new CallbackTask(this, LOAD_DISBAND_GROUP).post(null);
		}
		else if (eventId == 50)
		{
			new CallbackTask(this, LOAD_JOIN_GROUP).post(null);
		}
		else if (eventId == 22)
		{
			new CallbackTask(this, LOAD_KICK_MEMBER).post(null);
		}
	}
}
