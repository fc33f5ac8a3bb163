/*
 * Hides AddMemberDialog's loading footer when section index 1 is collapsed while the server list
 * is still loading, and leaves it alone once loaded.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupCollapseListener
	implements ExpandableListView.OnGroupCollapseListener
{
	final AddMemberDialog owner;

	GroupCollapseListener(AddMemberDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onGroupCollapse(int groupPosition)
	{
		if (groupPosition == 1 && owner.loaded == false)
		{
			owner.loadingBar.setVisibility(View.GONE);
		}
	}

}
