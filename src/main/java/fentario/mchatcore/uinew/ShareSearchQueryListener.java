/*
 * Passes each change of the share search text straight to the adapter as its filter; submitting
 * does nothing more and returns true to mark it handled.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.widget.SearchView;

final class ShareSearchQueryListener implements SearchView.OnQueryTextListener
{
	final ShareTargetActivity activity;
	
	ShareSearchQueryListener(ShareTargetActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return true;
	}
	
	@Override
	public final boolean onQueryTextChange(String newText)
	{
		activity.adapter.setFilter(newText);
		return true;
	}
}
