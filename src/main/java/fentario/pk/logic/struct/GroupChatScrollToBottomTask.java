/*
 * Runnable posted to the list that later scrolls the listener's page to the bottom, once the
 * size-change callback has returned.
 */
package fentario.pk.logic.struct;

final class GroupChatScrollToBottomTask implements Runnable
{
    final ListSizeListener owner;

    GroupChatScrollToBottomTask(ListSizeListener listsizelistener)
    {
        owner = listsizelistener;
    }

    @Override
    public final void run()
    {
        owner.page.scrollToBottom();
    }
}
