/*
 * Hides the activity's loading bar when group 1 is collapsed before contactsLoaded is set.
 * Collapsing any other group, or group 1 after loading, changes nothing.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final SelectMulityContactActivity activity;

    GroupCollapseListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupIndex) {
        if ((1 == groupIndex) && !activity.contactsLoaded) {
            // hide the loading bar while the contacts group is still loading
            activity.loadingBar.setVisibility(View.GONE);
        }
    }
}
