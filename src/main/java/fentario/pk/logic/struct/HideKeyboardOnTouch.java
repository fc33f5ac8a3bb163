/*
 * Hides the chat input's keyboard on any touch of the attached view. It returns false so the touch
 * still reaches the view's own handling.
 */
package fentario.pk.logic.struct;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardOnTouch implements View.OnTouchListener {
    final PkChatPage chat;

    HideKeyboardOnTouch(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.chat.chatInput != null) {
            this.chat.chatInput.setKeyboardVisible(false);
        }
        return false;
    }
}
