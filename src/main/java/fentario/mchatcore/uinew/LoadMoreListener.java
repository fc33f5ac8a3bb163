package fentario.mchatcore.uinew;

final class LoadMoreListener
  implements com.handmark.pulltorefresh.library.w
{
  final ChatGroupActivity activity;
  
  LoadMoreListener(ChatGroupActivity chatGroupActivity)
  {
    activity = chatGroupActivity;
  }
  
  @Override
  public final void a(int itemCount, int totalFirstItem)
  {
    // Loading happens only while itemCount is below totalFirstItem. The refresh is posted to the
    // list view rather than run inside this callback.
    if (itemCount < totalFirstItem) {
      activity.listView.post(new LoadMoreRunnable(this));
    }
  }
}
