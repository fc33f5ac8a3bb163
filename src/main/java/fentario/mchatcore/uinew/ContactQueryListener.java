package fentario.mchatcore.uinew;

import com.actionbarsherlock.widget.SearchView;

/**
 * Filters contacts on every text change and keeps every group expanded so that matches stay
 * visible.
 */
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
		if (activity.contactAdapter != null)
		{
			activity.contactAdapter.filter(keyword);
		}
		// Groups are expanded after filtering so that matches inside collapsed groups show.
		for (int i = 0; i < activity.contactAdapter.getGroupCount(); i++)
			if (!activity.contactListView.isGroupExpanded(i))
				activity.contactListView.expandGroup(i);
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return true;
	}

}
