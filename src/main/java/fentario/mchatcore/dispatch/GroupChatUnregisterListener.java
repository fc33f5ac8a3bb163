/*
 * Saves the given GroupChat to RoomCache whenever it fires, ignoring both result arguments;
 * GroupChat.refreshAsync posts it through a CallbackTask.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.RoomCache;

final class GroupChatUnregisterListener
  implements ResultCallback
{
  final GroupChat groupChat;
  
  GroupChatUnregisterListener(GroupChat param)
  {
    groupChat = param;
  }
  
  @Override
  public final void onResult(int i, Object o)
  {
    RoomCache.getInstance().save(groupChat);
  }
}
