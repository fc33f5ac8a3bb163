/*
 * Opens the profile of a tapped search result. The contact is put in ContactCache and the activity
 * receives only the holder id, together with an action type of 2 and the "add_friend" origin. A
 * stat event 21066 with the target user id is then logged.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
	final DetialedSearchActivity activity;

	SearchResultClickListener(DetialedSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// List positions include header rows, so they are shifted into adapter indexes; e.g. with
		// 1 header, position 3 becomes index 2.
		int searchIndex = position - ((ListView) activity.resultList.getRefreshableView()).getHeaderViewsCount();
		UserInfo info = (UserInfo) activity.resultAdapter.getItem(searchIndex);
		// A null item, such as a tap that maps to no result, opens nothing and logs nothing.
		if (info != null)
		{
			Intent intent = new Intent(activity, ProfileAcitivity.class);
			// The profile screen looks the contact up by the returned holder id under
			// "EXT_HOLDER_ID" and does not receive the object itself.
			int cacheHolder = ContactCache.cacheContact(info);
			intent.putExtra("EXT_HOLDER_ID", cacheHolder);
			intent.putExtra("EXT_ACTION_TYPE", 2);
			intent.putExtra("EXT_FROM", "add_friend");
			activity.startActivity(intent);
			StatLoggers.getLoginLog().log(new StatEvent(21066).addInt("target_id", info.userId));
		}
	}
}
