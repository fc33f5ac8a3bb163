/*
 * On the first pre-draw while chat.active is false, marks the page active and scrolls to the
 * bottom. It then returns false to cancel that frame's draw, so the next draw shows the scrolled
 * list.
 */
package fentario.pk.logic.struct;

import android.view.ViewTreeObserver;

final class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PkChatPage chat;

    FirstDrawListener(PkChatPage page) {
        this.chat = page;
    }

    @Override
    public final boolean onPreDraw() {
        boolean retval = true;
        if (!this.chat.active) {
            retval = false;
            this.chat.active = true;
            this.chat.scrollToBottom();
        }
        return retval;
    }
}
