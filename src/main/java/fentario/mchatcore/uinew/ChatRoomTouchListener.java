/*
 * Touch listener that closes every input panel when the attached view is touched.
 */
package fentario.mchatcore.uinew;

import android.view.MotionEvent;
import android.view.View;

/** Closes the input view's panels on touch. */
final class ChatRoomTouchListener implements View.OnTouchListener {
    final ChatRoomActivity activity;

    ChatRoomTouchListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (activity.inputView != null) {
            activity.inputView.closeAllPanels();
        }
        // Returning false leaves the touch unconsumed, so the view still scrolls or clicks
        // normally.
        return false;
    }
}
