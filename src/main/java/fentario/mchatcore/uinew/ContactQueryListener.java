/*
 * Filters the contact list on each change of the search text and expands every group so that
 * matches inside collapsed groups become visible. Submitting the query is consumed with no further
 * action.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.widget.SearchView;

final class ContactQueryListener implements SearchView.OnQueryTextListener
{
	final ContactSelectActivity activity;

	ContactQueryListener(ContactSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextChange(String s)
	{
		String keyword = s.toString();
		if (activity.adapter != null)
		{
			activity.adapter.filter(keyword);
		}
		// Every group is expanded after filtering, whatever state it had before the search.
		for (int i = 0; i < activity.adapter.getGroupCount(); i++)
			if (!activity.listView.isGroupExpanded(i))
				activity.listView.expandGroup(i);
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return true;
	}

}
