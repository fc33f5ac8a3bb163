/*
 * A long press on a block-list row asks for unblock confirmation exactly as a tap does, using the
 * same header-adjusted lookup.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fentario.mchatcore.dispatch.UserInfo;

final class BlockListItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final BlockListActivity activity;
	final ListView listView;

	BlockListItemLongClickListener(BlockListActivity activity, ListView listView)
	{
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		UserInfo item = (UserInfo) activity.adapter.getItem(position - listView.getHeaderViewsCount());

		activity.confirmUnblock(item);

		// Returning true consumes the long press, so the ordinary item click does not fire after
		// it.
		return true;
	}
}
