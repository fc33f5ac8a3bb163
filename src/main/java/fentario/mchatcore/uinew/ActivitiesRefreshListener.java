package fentario.mchatcore.uinew;

/** Refresh listener that does nothing. */
final class ActivitiesRefreshListener implements com.handmark.pulltorefresh.library.m {
    final ActivitiesSocialActivity activity;

    ActivitiesRefreshListener(ActivitiesSocialActivity activitiesSocialActivity) {
        this.activity = activitiesSocialActivity;
    }

    @Override
    public final void f_() {
    }
}
