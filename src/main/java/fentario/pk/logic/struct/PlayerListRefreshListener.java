/*
 * Handles pulls on the player list by working directly on the fragment's package-private state;
 * only pull-down has behavior.
 */
package fentario.pk.logic.struct;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

final class PlayerListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	final PlayerListFragment fragment;

	PlayerListRefreshListener(PlayerListFragment instance) {
		this.fragment = instance;
	}

	// Pull-down refresh: reloads from the first page.
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If a load is pending, 0x18001 only stops the refresh animation; without network the
		// no-network state is posted instead.
		if (StringUtil.isNetworkAvailable()) {
			if (!fragment.loading) {
				fragment.pageIndex = 0;
				fragment.loadPlayers();
			} else {
				new CallbackTask(fragment, 0x18001).post(null);
			}
		} else {
			fragment.showNoNetwork();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
}
