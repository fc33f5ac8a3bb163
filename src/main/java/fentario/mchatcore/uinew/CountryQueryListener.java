/*
 * Filters the country list each time the search text changes, trimming the keyword first.
 * Submitting the query is consumed with no further action.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.widget.SearchView;

final class CountryQueryListener implements SearchView.OnQueryTextListener
{
	final CountrySelectActivity activity;

	CountryQueryListener(CountrySelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextChange(String newText)
	{
		if (activity.adapter != null)
		{
			// Surrounding spaces are dropped, so " fr " filters the same as "fr".
			String keyword = newText.toString().trim();
			activity.adapter.filter(keyword);
		}
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String query)
	{
		return true;
	}
}
