/*
 * Hides the owner's footer loading bar when group 1 collapses while the nearby-player data is
 * still unloaded. Once dataLoaded is true, collapsing leaves the bar alone.
 */
package fentario.pk.logic.struct;

import android.view.View;
import android.widget.ExpandableListView;

final class MemberGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener  {
    final MemberSelectDialog owner;

    MemberGroupCollapseListener(MemberSelectDialog setting){
        owner = setting;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        if (groupPosition == 1 && !owner.dataLoaded) {
            owner.loadingBar.setVisibility(View.GONE);
        }
    }
}
