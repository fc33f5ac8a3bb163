package fentario.pk.logic.struct;

final class ScrollToBottomTask2 implements Runnable
{
    final ListSizeListener owner;

    ScrollToBottomTask2(ListSizeListener listsizelistener)
    {
        owner = listsizelistener;
    }

    @Override
    public final void run()
    {
        // Runs later on the list's queue, after the pending layout.
        owner.page.scrollToBottom();
    }
}
