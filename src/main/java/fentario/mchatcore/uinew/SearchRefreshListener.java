/*
 * Loads the next page of results by calling doSearch(true) when the last result row becomes
 * visible.
 */
package fentario.mchatcore.uinew;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SearchRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener
{
	final DetialedSearchActivity activity;

	SearchRefreshListener(DetialedSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onLastItemVisible()
	{
		activity.doSearch(true);
	}
}
