/*
 * Runnable posted by LoadMoreListener that refreshes the group chat's message list when the list
 * view runs it.
 */
package fentario.mchatcore.uinew;

final class LoadMoreRunnable
  implements Runnable
{
  final LoadMoreListener listener;
  
  LoadMoreRunnable(LoadMoreListener loadMoreListener)
  {
    listener = loadMoreListener;
  }
  
  @Override
  public final void run()
  {
    listener.activity.refreshMessageList();
  }
}
