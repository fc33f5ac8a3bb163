/*
 * Pre-draw listener that loads the group message list on the first draw only. needsReload marks
 * that the first load is done.
 */
package fentario.mchatcore.uinew;

import android.view.ViewTreeObserver;

/** Refreshes the activity's message list once, on the first pre-draw. */
final class GroupPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ChatGroupActivity activity;

    GroupPreDrawListener(ChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        if (activity.needsReload) {
            return true;
        }
        // Returning false cancels this draw pass so the refreshed list is drawn next pass; later
        // passes see the flag and draw normally.
        activity.needsReload = true;
        activity.refreshMessageList();
        return false;
    }
}
