/*
 * Touch listener that closes every input panel when the group list view is touched.
 */
package fentario.mchatcore.uinew;

import android.view.MotionEvent;
import android.view.View;

/** Closes the input view's panels on touch. */
final class GroupTouchListener implements View.OnTouchListener {
    final ChatGroupActivity activity;

    GroupTouchListener(ChatGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.inputView != null) {
            activity.inputView.closeAllPanels();
        }
        // Not consuming the event lets the list keep its normal scrolling and clicks.
        return false;
    }
}
