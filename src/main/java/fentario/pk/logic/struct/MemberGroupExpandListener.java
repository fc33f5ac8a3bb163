/*
 * Shows the owner's footer loading bar again when group 1 expands before dataLoaded is set. After
 * loading, expanding no longer brings the spinner back.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.widget.ExpandableListView;

final class MemberGroupExpandListener implements ExpandableListView.OnGroupExpandListener  {
    final MemberSelectDialog owner;

    MemberGroupExpandListener(MemberSelectDialog setting){
        owner = setting;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        if (groupPosition == 1 && !owner.dataLoaded) {
            owner.loadingBar.setVisibility(View.VISIBLE);
        }
    }
}
