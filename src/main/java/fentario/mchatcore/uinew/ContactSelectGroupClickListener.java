/*
 * Logs taps on the headers of the first two groups, and blocks groups from expanding or collapsing
 * while a search is active.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.ExpandableListView;

import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;

final class ContactSelectGroupClickListener implements ExpandableListView.OnGroupClickListener {
	
	final ContactSelectActivity	activity;
	
	ContactSelectGroupClickListener(ContactSelectActivity activity){
		this.activity			= activity;
	}

	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// While searching, returning true blocks expand and collapse.
		if(!activity.searchActive){
			if(groupPosition == 0){
				// isGroupExpanded is read before the toggle happens. So 21104 marks a tap on an
				// expanded group 0, and 21103 a tap on a collapsed one.
				StatLoggers.getLoginLog().log(new StatEvent(activity.listView.isGroupExpanded(groupPosition)?21104:21103));
			} else if(groupPosition == 1){
				StatLoggers.getLoginLog().log(new StatEvent(activity.listView.isGroupExpanded(groupPosition)?21106:21105));
			}
			// Returning false lets the list carry out the default expand or collapse.
			return false;
		}
		return true;
	}
	
}
