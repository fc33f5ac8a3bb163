/*
 * Forwards expand and collapse of InviteBySmsActivity's search action item to
 * clearFilterIfCollapsed, passing true on expand and false on collapse.
 */
package fentario.mchatcore.uinew;

import com.actionbarsherlock.view.MenuItem;

final class InviteBySmsActionExpandListener implements MenuItem.OnActionExpandListener {
    
    final InviteBySmsActivity activity;
    
    InviteBySmsActionExpandListener(InviteBySmsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        InviteBySmsActivity.clearFilterIfCollapsed(activity, false);
        // Returning true lets the item go ahead and collapse; returning false would keep it
        // expanded.
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        InviteBySmsActivity.clearFilterIfCollapsed(activity, true);
        return true;
    }

}
