/*
 * Records a row view and its list position queued for removal; DismissFinishListener sorts a list
 * of these.
 */
package fentario.mchatcore.ui.widget;

import android.view.View;

final class PendingDismiss implements Comparable {
    final SwipeDismissTouchListener host;
    public int position;
    public View view;

    public PendingDismiss(SwipeDismissTouchListener aHost, int aPosition, View aView) {
        host = aHost;
        position = aPosition;
        view = aView;
    }

    // Sorts by descending position
    @Override
    public int compareTo(Object obj) {
        // Example: comparing position 2 with 5 gives 5 - 2 = 3, so 2 sorts after 5.
        return ((PendingDismiss) obj).position - position;
    }
}
