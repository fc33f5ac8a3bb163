/*
 * Shows a pull-to-refresh list of players for the current game, fetched in pages and filtered by a
 * gender code of 0, 1 or 2 that is read from and saved to preferences. loadPlayers starts a
 * NearbyPeopleRequest for pageIndex, and the loading flag blocks a second request until a result
 * is handled. Both request callbacks and the no-network path only post CallbackTask messages, so
 * the list, footer, empty view and paging counters change only inside onResult(int, Object). The
 * filter is shown in a Spinner when hasApi14 is set, otherwise in a clickable TextView that opens
 * a three-choice menu whose message ids come back into onResult.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.NearbyPeopleRequest;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.PublicSessionListAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

/**
 * Player list panel that loads players page by page with NearbyPeopleRequest, filtered by
 * genderType. Request outcomes are not handled where they arrive. Each one is re-posted as a
 * CallbackTask message, and all list and UI changes happen in onResult.
 */
public final class PlayerListFragment extends BasePkSettingView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, PullToRefreshBase.OnLastItemVisibleListener, ResponseCallback {

	/**
	 * Page sent with the next request; reset to 0 for a fresh load and incremented only after a
	 * page arrives.
	 */
	int pageIndex = 0;
	/**
	 * True from the start of a request until a data or failure message is handled; the refresh
	 * listener reads it too.
	 */
	boolean loading;
	/**
	 * Set after each page: true only when that page held at least 20 users, which lets
	 * onLastItemVisible request the next page.
	 */
	private boolean hasMore = false;

	private PullToRefreshListView listView;
	private View emptyView;
	private View footerView;
	private PublicSessionListAdapter adapter;
	/**
	 * Filter code: 0 for everyone, 1 and 2 for the two single-gender choices, logged as "m" and
	 * "f".
	 */
	private int genderType;

	private Spinner genderSpinner;
	private TextView genderText;
	/**
	 * Ignores the first onItemSelected callback, so the spinner's initial selection does not start
	 * another load.
	 */
	private boolean skipFirstSelect = true;

	private View actionBar;

	/**
	 * Pushes genderType into whichever control exists: the spinner position equals the code, or
	 * the text view gets the matching label. Values other than 0, 1 and 2 leave the control
	 * unchanged.
	 */
	final void refreshGenderView() {
		if (genderType == 0) {
			if (genderSpinner != null)
				genderSpinner.setSelection(0);
			else
				genderText.setText(TranslationManager.translate("看所有人"));
		} else if (genderType == 1) {
			if (genderSpinner != null)
				genderSpinner.setSelection(1);
			else
				genderText.setText(TranslationManager.translate("只看男生"));
		} else if (genderType == 2) {
			if (genderSpinner != null)
				genderSpinner.setSelection(2);
			else
				genderText.setText(TranslationManager.translate("只看女生"));
		}
	}

	/**
	 * Does nothing while a request is pending. The empty view is detached and hidden before
	 * sending so an old message is not shown during the load; the request starts with a 20000 ms
	 * timer and reports through the two ResponseCallback onResult methods.
	 */
	final void loadPlayers() {
		if (!this.loading) {
			if (!StringUtil.isNetworkAvailable()) {
				showNoNetwork();
			} else {
				this.loading = true;
				this.listView.setEmptyView(null);
				this.emptyView.setVisibility(View.INVISIBLE);
				new NearbyPeopleRequest(this, AppConfig.getDefaultLongitude(), AppConfig.getDefaultLatitude(),
						genderType, gameInfo.gameId, this.pageIndex).startTimer(20000L);
			}
		}
	}

	/**
	 * Posted rather than handled inline, so this path reaches onResult like every other outcome.
	 */
	final void showNoNetwork() {
		// Message 0x18000 attaches the no-network empty view only when the list has no items.
		new CallbackTask(this, 0x18000).post(null);
	}

	/**
	 * Failure callback: for either result code it clears loading at once and posts 0x18004, so the
	 * failure UI runs in onResult.
	 */
	@Override
	public final void onResult(int requestCode, int resultCode, int statusCode, TimedRequest request) {
		if (resultCode == 1 || resultCode == 2) {
			this.loading = false;
			new CallbackTask(this, 0x18004).post(null);
		}
	}

	@Override
	public final void onResult(int requestCode, int resultCode, Object responseData, TimedRequest request) {
		// Result 1 replaces the list and result 2 appends to it. loading is cleared later in
		// onResult.
		if (resultCode == 1)
			new CallbackTask(this, 0x18002).post(responseData);
		else if (resultCode == 2)
			new CallbackTask(this, 0x18003).post(responseData);
	}

	@Override
	public final void onEvent(Object eventSource, int eventId, Object... args) {
	}

	@Override
	public final void refreshSettings() {
	}

	@Override
	public final void releaseAudio() {
	}

	// Loads the next page if more players are available.
	@Override
	public final void onLastItemVisible() {
		// Without network it posts the no-network state; if a load is pending or no further page
		// exists, 0x18001 just ends the pull animation.
		if (StringUtil.isNetworkAvailable()) {
			if (!this.loading && this.hasMore) {
				// The footer is shown before the request so its loading row is visible while the
				// next page loads.
				this.footerView.setVisibility(View.VISIBLE);
				this.loadPlayers();
			} else {
				new CallbackTask(this, 0x18001).post(null);
			}
		} else {
			showNoNetwork();
		}
	}

	/**
	 * Only place where list UI state changes; ids 0x18000 to 0x18004 come from posts in this file
	 * and the refresh listener, and 98310 to 98312 from the filter menu opened in onClick.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void onResult(int messageId, Object result) {
		// Nothing to load, so only the refresh indicator is stopped.
		if (messageId == 0x18001) {
			this.listView.onRefreshComplete();
		} else if (messageId == 0x18000) {
			// No network: existing rows stay visible, and the empty view with the no-network text
			// is attached only when nothing is listed.
			this.listView.onRefreshComplete();
			if (this.adapter.getCount() == 0) {
				StringUtil.setEmptyViewText(this.emptyView, TranslationManager.translate("没有网络"));
				((ListView) this.listView.getRefreshableView()).setEmptyView(this.emptyView);
			}

			this.footerView.setVisibility(View.GONE);
		} else if (messageId == 0x18003 || messageId == 0x18002) {
			// 0x18002 replaces the list, 0x18003 appends to it.
			this.pageIndex++;
			// The filter is saved only once a page for it has arrived, so the constructor later
			// restores the last filter that loaded.
			PreferenceUtil.setNearbyFilter(context, genderType);
			refreshGenderView();
			List<UserInfo> users = (List<UserInfo>) result;
			this.loading = false;
			// A full page is 20 users: 20 or more means another page may exist, while for example
			// 7 users ends paging and hides the footer.
			this.hasMore = (users.size() < 20 ? false : true);
			// For a replace, clearing waits until the response arrives, so the old rows stay
			// visible during the reload.
			if (messageId == 0x18002)
				this.adapter.clear();

			this.adapter.addItems(users);
			// The empty view is attached only when nothing is listed after the update.
			if (this.adapter.getCount() == 0) {
				StringUtil.setEmptyViewText(this.emptyView, TranslationManager.translate("暂时没有发现玩家\n请尝试下拉刷新"));
				((ListView) this.listView.getRefreshableView()).setEmptyView(this.emptyView);
			}
			this.listView.onRefreshComplete();
			if (this.hasMore)
				this.footerView.setVisibility(View.VISIBLE);
			else
				this.footerView.setVisibility(View.GONE);
		} else if (messageId == 0x18004) {
			// Failure: with an empty list the failure text goes into the empty view, otherwise a
			// toast reports it and the rows stay on screen.
			this.loading = false;
			this.listView.onRefreshComplete();
			if (this.adapter.getCount() == 0) {
				StringUtil.setEmptyViewText(this.emptyView,
						TranslationManager.translate("加载失败\n请尝试下拉刷新"));
				((ListView) this.listView.getRefreshableView()).setEmptyView(this.emptyView);
			} else
				Toast.makeText(context, TranslationManager.translate("加载失败"), Toast.LENGTH_SHORT).show();

			this.footerView.setVisibility(View.GONE);
		} else if (messageId == 98310) {
			// Ids 98310, 98311 and 98312 select codes 0, 1 and 2; choosing the current filter
			// skips the reload but still logs the choice.
			if (genderType != 0) {
				genderType = 0;
				this.listView.setRefreshing();
				// pageIndex is reset before loadPlayers, which sends it with the request.
				pageIndex = 0;
				refreshGenderView();
				loadPlayers();
			}
			StatLoggers.getLoginLog().log(new StatEvent(21598).addString("game_id", gameInfo.gameId).addString("gender", "a"));
		} else if (messageId == 98312) {
			if (genderType != 2) {
				genderType = 2;
				this.listView.setRefreshing();
				pageIndex = 0;
				refreshGenderView();
				loadPlayers();
			}
			StatLoggers.getLoginLog().log(new StatEvent(21598).addString("game_id", gameInfo.gameId).addString("gender", "f"));
		} else if (messageId == 98311) {
			if (genderType != 1) {
				genderType = 1;
				this.listView.setRefreshing();
				pageIndex = 0;
				refreshGenderView();
				loadPlayers();
			}
			StatLoggers.getLoginLog().log(new StatEvent(21598).addString("game_id", gameInfo.gameId).addString("gender", "m"));
		}
	}

	/**
	 * titlelayout returns to the host, action_text opens the filter menu, and a tagged Button
	 * opens a chat panel.
	 */
	@Override
	public final void onClick(View v) {
		if (v.getId() == ViewIds.titlelayout) {
			host.onBack();
		} else if (v.getId() == ViewIds.action_text) {
			// The n-th label pairs with the n-th id, and onResult handles those ids as filter
			// codes 0, 1 and 2.
			host.showMessage(1287, this, new String[] {
					TranslationManager.translate("看所有人"), TranslationManager.translate("只看男生"), TranslationManager.translate("只看女生") },
					new int[] { 98310, 98311, 98312 }, null);
		} else if (v instanceof Button) {
			// Only Buttons whose tag holds a UserInfo act; panel 1 gets the user id and the name
			// from ContactsManager.getDisplayName.
			Object info = v.getTag();
			if ((info != null) && ((info instanceof UserInfo))) {
				UserInfo userInfo = (UserInfo) info;
				Bundle param = new Bundle();
				param.putInt("EXT_MONET_ID", userInfo.userId);
				param.putString("EXT_SESSION_NAME",
						ContactsManager.getInstance().getDisplayName(userInfo.userId, userInfo.name));
				this.host.getRootPanel().openPanel(1, param);
				StatLoggers.getLoginLog().log(
						new StatEvent(21599).addString("game_id", gameInfo.gameId).addInt("target_id",
								userInfo.userId));
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View view, int postion, long paramLong) {
		// The list position counts header rows, so they are subtracted to get the adapter index;
		// position 3 with one header is item 2.
		postion -= ((ListView) this.listView.getRefreshableView()).getHeaderViewsCount();
		UserInfo userInfo = (UserInfo) this.adapter.getItem(postion);
		// A stored contact replaces the list entry, so its friendship value decides the branch
		// below.
		UserInfo contact = ContactsManager.getInstance().getContact(userInfo.userId);
		if (contact != null)
			userInfo = contact;
		Bundle b = new Bundle();
		// friendship 0: the user is put in ContactCache and the returned handle is passed with
		// EXT_FROM 2; otherwise the user id itself is passed with EXT_FROM 1.
		if (userInfo.friendship == 0) {
			b.putInt("EXT_FROM", 2);
			b.putInt("EXT_HOLD_ID", ContactCache.cacheContact(userInfo));
		} else {
			b.putInt("EXT_FROM", 1);
			b.putInt("EXT_HOLD_ID", userInfo.userId);
		}
		b.putInt("EXT_ENTRY", 1);
		this.host.getRootPanel().openPanel(3, b);
		StatLoggers.getLoginLog().log(new StatEvent(21599).addString("game_id", gameInfo.gameId).addInt("target_id", userInfo.userId));
	}

	@Override
	public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		if (skipFirstSelect){
			skipFirstSelect = false;
			return;
		}
		// While a request is pending the spinner is reset to the current filter instead of
		// changing it.
		if (loading) {
			refreshGenderView();
			return;
		}
		// Spinner position is the filter code; any position other than 0 or 1 becomes 2.
		if (paramInt == 0){
			genderType = 0;
			StatLoggers.getLoginLog().log(new StatEvent(21598).addString("game_id", gameInfo.gameId).addString("gender", "a"));
		}
		else if (paramInt == 1){
			genderType = 1;
			StatLoggers.getLoginLog().log(new StatEvent(21598).addString("game_id", gameInfo.gameId).addString("gender", "m"));
		}
		else{
			genderType = 2;
			StatLoggers.getLoginLog().log(new StatEvent(21598).addString("game_id", gameInfo.gameId).addString("gender", "f"));
		}
		// A new filter restarts from page 0; genderType is saved in onResult once data for it
		// arrives, not here.
		refreshGenderView();
		listView.setRefreshing();
		pageIndex = 0;
		loadPlayers();
	}

	@Override
	public final void onNothingSelected(AdapterView<?> paramAdapterView) {
	}

	/**
	 * Builds the action bar, list, empty view and footer, then the filter control, and starts the
	 * first load last, after genderType has been restored from preferences.
	 */
	public PlayerListFragment(PanelHost paramFloatingPanelHost, Context paramContext, GameInfo paramChatParam) {
		super(paramFloatingPanelHost, paramContext, 1295, paramChatParam);

		rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_public);
		actionBar = rootView.findViewById(ViewIds.actionbar);

		((TextView) actionBar.findViewById(ViewIds.title)).setText(TranslationManager.translate("玩家"));
		actionBar.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
		actionBar.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
		actionBar.findViewById(ViewIds.titlelayout).setOnClickListener(this);

		listView = (PullToRefreshListView) rootView.findViewById(ViewIds.grouplist);
		listView.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
		listView.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
		listView.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
		listView.getHeadLayout().setPullLabel(TranslationManager.translate("下拉刷新"));
		listView.getHeadLayout().setReleaseLabel(TranslationManager.translate("松开可以刷新"));
		listView.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
		adapter = new PublicSessionListAdapter(context, (ListView) listView.getRefreshableView(), this);

		((ListView) listView.getRefreshableView()).setAdapter(adapter);
		listView.setOnLastItemVisibleListener(this);
		// The refresh header is set to loading before any request is sent, so it shows from the
		// start.
		listView.setRefreshing();

		// The saved filter is read before loadPlayers so the first request already uses it.
		this.genderType = PreferenceUtil.getNearbyFilter(context);
		listView.setOnRefreshListener(new PlayerListRefreshListener(this));

		emptyView = StringUtil
				.createEmptyView(DrawableResources.ic_plugin_blank_nointernet,
						TranslationManager.translate("没有网络"));
		((ViewGroup) listView.getParent()).addView(emptyView);
		// The empty view is added as a sibling of the list and stays hidden until onResult
		// attaches it with setEmptyView.
		emptyView.setVisibility(View.INVISIBLE);
		((ListView) listView.getRefreshableView()).setOnItemClickListener(this);

		// Spins the footer's progress image; the linear interpolator keeps the rotation speed
		// constant.
		Animation anim = AnimationUtils.loadAnimation(context, AnimRes.pk_refresh_rotate);
		anim.setInterpolator(new LinearInterpolator());

		footerView = ShellApp.inflateLayout(LayoutRes.pk_public_session_plugin_footer);
		((TextView) footerView.findViewById(ViewIds.nameText)).setText(TranslationManager.translate("加载更多"));
		((ImageView) footerView.findViewById(ViewIds.progressImage)).startAnimation(anim);

		((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
		// The footer is added once and then only toggled by visibility, shown while more pages may
		// exist.
		footerView.setVisibility(View.GONE);

		// On this branch the selection is applied through post, so refreshGenderView runs from the
		// spinner's message queue after the constructor returns, and skipFirstSelect absorbs the
		// first selection callback.
		if (hasApi14) {
			genderSpinner = (Spinner) actionBar.findViewById(ViewIds.action_spinner);
			genderSpinner.setVisibility(View.VISIBLE);
			// Each row is a one-entry map under KEY bound to spinner_text; row order must match
			// codes 0, 1 and 2.
			List<Map<String, String>> spinnerData = new ArrayList<Map<String, String>>();
			Map<String, String> oneMap = new HashMap<String, String>();
			oneMap.put("KEY", TranslationManager.translate("看所有人"));
			Map<String, String> twoMap = new HashMap<String, String>();
			twoMap.put("KEY", TranslationManager.translate("只看男生"));
			Map<String, String> threeMap = new HashMap<String, String>();
			threeMap.put("KEY", TranslationManager.translate("只看女生"));
			spinnerData.add(oneMap);
			spinnerData.add(twoMap);
			spinnerData.add(threeMap);
			genderSpinner.setAdapter(new SimpleAdapter(context, spinnerData, LayoutRes.pk_floating_spinner, new String[] {"KEY"},
					new int[] { ViewIds.spinner_text }));
			genderSpinner.setOnItemSelectedListener(this);
			genderSpinner.post(new PlayerListFilterRunnable(this));
		} else {
			// Fallback control: a text view shows the current label and opens the choice menu
			// through onClick.
			genderText = (TextView) actionBar.findViewById(ViewIds.action_text);
			genderText.setVisibility(View.VISIBLE);
			refreshGenderView();
			genderText.setOnClickListener(this);
		}

		loadPlayers();
	}
}
