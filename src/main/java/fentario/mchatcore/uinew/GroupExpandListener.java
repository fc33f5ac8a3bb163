/*
 * Counterpart of the collapse listener: expanding group 1 while contactsLoaded is still false
 * shows the loading bar again, so the bar follows whether that group is open.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final SelectMulityContactActivity activity;

    GroupExpandListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupExpand(int groupIndex) {
        if ((1 == groupIndex) && !activity.contactsLoaded) {
            // show the loading bar while the contacts group is still loading
            activity.loadingBar.setVisibility(View.VISIBLE);
        }
    }
}
