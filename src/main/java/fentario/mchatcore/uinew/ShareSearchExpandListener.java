/*
 * Lets the share search view expand and, on collapse, clears the list filter by passing null to
 * the adapter. Both callbacks return true so the expand or collapse goes ahead.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.view.MenuItem;

final class ShareSearchExpandListener implements MenuItem.OnActionExpandListener
{
	final ShareTargetActivity activity;
	
	ShareSearchExpandListener(ShareTargetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemActionExpand(MenuItem item)
	{
		return true;
	}
	
	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item)
	{
		activity.adapter.setFilter(null);
		return true;
	}
}
