/*
 * Turns a tap on a block-list row into an unblock confirmation for the UserInfo behind that row.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fentario.mchatcore.dispatch.UserInfo;

final class BlockListItemClickListener implements AdapterView.OnItemClickListener
{
	final BlockListActivity activity;
	final ListView listView;

	BlockListItemClickListener(BlockListActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// ListView positions count header views first, so the header count is subtracted; with one
		// header, a tap at position 3 reads adapter index 2.
		UserInfo item = (UserInfo) activity.adapter.getItem(position - listView.getHeaderViewsCount());

		activity.confirmUnblock(item);
	}
}
