/*
 * Size-change callback for the pull-to-refresh list: when the first size argument is smaller than
 * the second, it posts a scroll to the bottom.
 */
package fentario.pk.logic.struct;

final class ListSizeListener implements fentario.mchatcore.ui.widget.PullToRefreshListView.OnSizeChangedCallback
{
    final PkGroupChatPage page;

    ListSizeListener(PkGroupChatPage page)
    {
        this.page = page;
    }

    @Override
    public final void onSizeChanged(int w, int h)
    {
        if (w < h)
            page.listView.post(new GroupChatScrollToBottomTask((this)));
    }
}
