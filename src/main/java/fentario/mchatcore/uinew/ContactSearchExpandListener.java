/*
 * Ties the contact search menu item to the list's group states. Expanding the search saves each
 * group's expanded flag, in index order, and then opens all groups. Collapsing clears the query
 * and filter and replays the saved flags. The saved list is then emptied, so each search session
 * must begin with an expand to refill it.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class ContactSearchExpandListener implements MenuItem.OnActionExpandListener
{
	final SearchView searchView;
	final ContactSelectActivity activity;

	ContactSearchExpandListener(ContactSelectActivity activity, SearchView searchView)
	{
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public final boolean onMenuItemActionCollapse(MenuItem item)
	{
		// Clearing the query and the adapter filter puts the full group list back before the saved
		// states are replayed by index.
		searchView.setQuery("", true);
		activity.adapter.filter("");
		activity.searchActive = false;
		// restore the expand state each group had before the search started
		for (int i = 0; i < activity.adapter.getGroupCount(); i++)
		{
			if (i < activity.groupExpandedStates.size())
			{
				if ((Boolean) activity.groupExpandedStates.get(i))
				{
					activity.listView.expandGroup(i);
				}
				else
				{
					activity.listView.collapseGroup(i);
				}
			}
			else
			{
				// Groups beyond the saved list, for example ones that appeared during the search,
				// have no saved state and are left expanded.
				activity.listView.expandGroup(i);
			}
		}
		// The list must be empty before the next expand appends to it, or indexes would be offset
		// by stale entries.
		activity.groupExpandedStates.clear();
		return true;
	}

	@Override
	public final boolean onMenuItemActionExpand(MenuItem item)
	{
		StatLoggers.getLoginLog().log(new StatEvent(21102));
		activity.searchActive = true;
		// The flag is read before expandGroup runs for the same index, so the saved value is the
		// state from before the search.
		for (int i = 0; i < activity.adapter.getGroupCount(); i++)
		{
			if (activity.listView.isGroupExpanded(i))
			{
				activity.groupExpandedStates.add(true);
			}
			else
			{
				activity.groupExpandedStates.add(false);
			}
			activity.listView.expandGroup(i);
		}
		return true;
	}

}
