/*
 * Shows the stories list in a pull-to-refresh view with translated head and foot labels, backed by
 * an ActivitiesAdapter fed through dataSource. ActivitiesManager is paused while the screen exists
 * and resumed in onDestroy, after the adapter is reset and the cache resaved. Loading state and
 * refresh completion go through CallbackTask posts that reach onResult as codes 2000 (isLoading
 * set), 2001 (isLoading cleared) and 2002 (pull animation ended). Tapping a row opens a single
 * chat with that story's user.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.feed.ActivityInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.activities.ActivitiesAdapter;
import fentario.mchatcore.ui.activities.ActivitiesListener;
import fentario.mchatcore.ui.activities.ActivitiesManager;
import fentario.mchatcore.util.TranslationManager;

public class ActivitiesSocialActivity extends BaseActivityNew implements AdapterView.OnItemClickListener, ResultCallback {
	/**
	 * Set by code 2000 and cleared by code 2001 in onResult.
	 */
	boolean isLoading;

	PullToRefreshListView pullToRefreshList = null;
	ActivitiesAdapter adapter = null;

	private ActivitiesListener dataSource = new ActivitiesRefreshCallback(this);

	@Override
	protected final String getTitleText() {
		return TranslationManager.translate("Stories");
	}

	@Override
	protected final View getCustomActionView() {
		return null;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		this.setContentView(LayoutRes.dj_pg_social_activities);
		pullToRefreshList = (PullToRefreshListView) this.findViewById(ViewIds.pg_social_activities_pull_refresh_list);
		pullToRefreshList.getHeadLayout().setPullLabel(TranslationManager.translate("下拉刷新"));
		pullToRefreshList.getHeadLayout().setReleaseLabel(TranslationManager.translate("松开可以刷新"));
		pullToRefreshList.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));

		pullToRefreshList.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
		pullToRefreshList.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
		pullToRefreshList.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));

		ListView listView = (ListView) pullToRefreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		pullToRefreshList.setOnRefreshListener(new PullToRefreshListener(this, listView));
		pullToRefreshList.setOnLastItemVisibleListener(new ActivitiesRefreshListener(this));
		registerForContextMenu(listView);

		adapter = new ActivitiesAdapter(this, dataSource);
		listView.setAdapter(adapter);
		// Paused before the first reload and resumed only in onDestroy, so the pause lasts for the
		// life of this screen.
		ActivitiesManager.getInstance().pause();

		adapter.reload();
		ConnectivityManager connectivityManager = ShellApp.getConnectivityManager();
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A missing network, or one that is not connected, leads to requestActivities; a connected
		// network skips it.
		if (networkInfo == null || !networkInfo.isConnected()) {
			requestActivities();
		}
	}

	@Override
	protected void onDestroy() {
		// The adapter is reset before the cache is resaved and the manager resumed, and
		// super.onDestroy runs last.
		adapter.reset();
		ActivitiesManager.getInstance().resaveCache();
		ActivitiesManager.getInstance().resume();
		super.onDestroy();
	}

	@Override
	protected final void onToggle(boolean toggleOnOrOff) {
		// Posts code 2001 so that onResult clears isLoading before the base class handles the
		// toggle.
		new CallbackTask(this, 2001).post(null);
		super.onToggle(toggleOnOrOff);
	}

	@Override
	protected final boolean shouldFinishFor(int event) {
		// Bit test on the event flags: 0x20001 & 0x20000 equals 0x20000 and triggers a request,
		// while 0x10000 does not. The finish decision still comes from the base class.
		if ((event & 0x20000) == 0x20000)
			requestActivities();
		return super.shouldFinishFor(event);
	}

	// Marks the list as loading through the callback queue.
	private void requestActivities() {
		new CallbackTask(this, 2000).post(null);
	}

	@Override
	public final void onResult(int wParam, Object lParam) {
		switch (wParam) {
			case 2000:
				isLoading = true;
				break;
			case 2001:
				isLoading = false;
				break;
			case 2002:
				pullToRefreshList.onRefreshComplete();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so those rows are subtracted: with one header,
		// position 1 maps to adapter item 0. A null item opens nothing.
		ActivityInfo activityInfo = (ActivityInfo) adapter.getItem(position - ((ListView) pullToRefreshList.getRefreshableView()).getHeaderViewsCount());
		if (activityInfo != null) {
			Intent intent = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
			intent.setAction("fentario.mchatcore.ui.openmochat");
			// Both extras come from the tapped story: EXT_MONET_ID is its userId, and
			// EXT_SESSION_NAME is the name ContactsManager resolves from that id and the story's
			// name.
			intent.putExtra("EXT_SESSION_NAME", ContactsManager.getInstance().getDisplayName(activityInfo.userId, activityInfo.name));
			intent.putExtra("EXT_MONET_ID", activityInfo.userId);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground; the null check covers the case where initViews
		// has not yet set adapter.
		if (adapter != null)
			adapter.removeHiddenItems();
	}
}
