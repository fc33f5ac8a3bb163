/*
 * Posted by scrollToBottom to switch the list back to disabled transcript mode. It does nothing
 * when teardownRoom has already set the page's listView to null.
 */
package fentario.pk.logic.struct;

import android.widget.ListView;

final class ResetTranscriptTask implements Runnable
{
    final PkGroupChatPage page;

    ResetTranscriptTask(PkGroupChatPage page)
    {
        this.page = page;
    }

    @Override
    public final void run()
    {
        if (page.listView != null)
            page.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
    }
}
