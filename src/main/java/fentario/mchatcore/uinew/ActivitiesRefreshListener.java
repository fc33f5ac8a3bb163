/*
 * Pull-to-refresh listener for ActivitiesSocialActivity. It keeps a reference to that activity,
 * but its last-item-visible callback does nothing, so reaching the list end loads nothing.
 */
package fentario.mchatcore.uinew;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Refresh listener that does nothing. */
final class ActivitiesRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {
    final ActivitiesSocialActivity activity;

    ActivitiesRefreshListener(ActivitiesSocialActivity activitiesSocialActivity) {
        this.activity = activitiesSocialActivity;
    }

    @Override
    public final void onLastItemVisible() {
    }
}
