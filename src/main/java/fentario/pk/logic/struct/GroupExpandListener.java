/*
 * Shows AddMemberDialog's loading footer again when section index 1 is expanded before the server
 * list has loaded; once loaded, expanding leaves it hidden.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupExpandListener
	implements ExpandableListView.OnGroupExpandListener
{
	final AddMemberDialog owner;

	GroupExpandListener(AddMemberDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onGroupExpand(int groupPosition)
	{
		if (groupPosition == 1 && owner.loaded == false)
		{
			owner.loadingBar.setVisibility(View.VISIBLE);
		}
	}

}
