/*
 * Touch listener for the chat list that hides the input keyboard on every touch and returns false,
 * so the list still handles the touch itself.
 */
package fentario.pk.logic.struct;

import android.view.MotionEvent;
import android.view.View;

final class GroupChatHideKeyboardOnTouch
        implements android.view.View.OnTouchListener
{

    final PkGroupChatPage page;

    GroupChatHideKeyboardOnTouch(PkGroupChatPage page)
    {
        this.page = page;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if (page.chatInput != null)
            page.chatInput.setKeyboardVisible(false);
        return false;
    }
}
