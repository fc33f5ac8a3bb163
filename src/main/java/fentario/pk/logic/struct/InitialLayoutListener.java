/*
 * Pre-draw listener that scrolls the page to the bottom and cancels that one frame while
 * preDrawDone is false, then lets every later frame draw normally.
 */
package fentario.pk.logic.struct;

import android.view.ViewTreeObserver;

final class InitialLayoutListener
        implements ViewTreeObserver.OnPreDrawListener
{
    final PkGroupChatPage page;

    InitialLayoutListener(PkGroupChatPage page)
    {
        this.page = page;
    }

    @Override
    public final boolean onPreDraw()
    {
        if (!page.preDrawDone)
        {
            page.preDrawDone = true;
            page.scrollToBottom();
            // Returning false cancels this draw, so the list is not first shown at its old
            // position.
            return false;
        } else
        {
            return true;
        }
    }
}
