/*
 * Watches list size changes and asks the group chat to refresh its messages when the item count is
 * below the second value.
 */
package fentario.mchatcore.uinew;

final class LoadMoreListener
  implements fentario.mchatcore.ui.widget.PullToRefreshListView.OnSizeChangedCallback
{
  final ChatGroupActivity activity;
  
  LoadMoreListener(ChatGroupActivity chatGroupActivity)
  {
    activity = chatGroupActivity;
  }
  
  @Override
  public final void onSizeChanged(int itemCount, int totalFirstItem)
  {
    if (itemCount < totalFirstItem) {
      // Posting defers the refresh to the list view's message queue instead of running it inside
      // the callback; for example 20 items against 30 triggers it.
      activity.listView.post(new LoadMoreRunnable(this));
    }
  }
}
