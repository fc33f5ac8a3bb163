/*
 * Compares two UserInfo members of one GroupChat, reading that chat's ownerId, hiddenIds, gameId
 * and group id on every call, so the order follows the chat's current state. GroupChat creates one
 * instance per chat, and getSortedMembers sorts with it.
 */
package fentario.mchatcore.dispatch;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

/**
 * Orders members: owner first, visible before hidden, members in this chat's
 * game before the others, then by display name.
 */
public final class MemberNameComparator
  implements Comparator
{
  /**
   * Chinese-locale Collator used only for the final name comparison.
   */
  Collator collator;
  final GroupChat groupChat;
  
  public MemberNameComparator(GroupChat param)
  {
    groupChat = param;
    collator = Collator.getInstance(Locale.CHINA);
  }
  
  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    UserInfo contactA = (UserInfo)paramObject1;
    UserInfo contactB = (UserInfo)paramObject2;
    
    // The owner check runs before the visibility checks, so the owner sorts ahead even when
    // hidden.
    if ((contactA.userId == groupChat.ownerId)) {
      return -1;
    }
    if ((contactB.userId == groupChat.ownerId)) {
      return 1;
    }
    if ((groupChat.hiddenIds.contains(Integer.valueOf(contactA.userId))) && (!groupChat.hiddenIds.contains(Integer.valueOf(contactB.userId)))) {
      return 1;
    }
    if ((!groupChat.hiddenIds.contains(Integer.valueOf(contactA.userId))) && (groupChat.hiddenIds.contains(Integer.valueOf(contactB.userId)))) {
      return -1;
    }
    // When GameManager knows gameId, a contact counts as in the game if hasEqualGame accepts its
    // lastEventId; otherwise lastEventId must equal gameId exactly. Both branches also require
    // lastEventExtra to equal the group id as a decimal string, for example "42" for group 42.
    // Only a match on one side decides the order, and a match on both sides or neither falls
    // through to names.
    GameInfo gameInfo = GameManager.getInstance().getGame(groupChat.gameId);
    if (gameInfo == null)
    {
      if (contactA.lastEventId.equals(groupChat.gameId)
          && contactA.lastEventExtra.equals(String.valueOf(groupChat.getGroupId()))
          && (!contactB.lastEventId.equals(groupChat.gameId)
            || !contactB.lastEventExtra.equals(String.valueOf(groupChat.getGroupId())))) {
        return -1;
      }
      if ((!contactA.lastEventId.equals(groupChat.gameId)
            || !contactA.lastEventExtra.equals(String.valueOf(groupChat.getGroupId())))
          && contactB.lastEventId.equals(groupChat.gameId)
          && contactB.lastEventExtra.equals(String.valueOf(groupChat.getGroupId()))) {
        return 1;
      }
    }
    else
    {
      if (gameInfo.hasEqualGame(contactA.lastEventId)
          && contactA.lastEventExtra.equals(String.valueOf(groupChat.getGroupId()))
          && (!gameInfo.hasEqualGame(contactB.lastEventId)
            || !contactB.lastEventExtra.equals(String.valueOf(groupChat.getGroupId())))) {
        return -1;
      }
      if ((!gameInfo.hasEqualGame(contactA.lastEventId)
            || !contactA.lastEventExtra.equals(String.valueOf(groupChat.getGroupId())))
          && gameInfo.hasEqualGame(contactB.lastEventId)
          && contactB.lastEventExtra.equals(String.valueOf(groupChat.getGroupId()))) {
        return 1;
      }
    }
    // Names are lower-cased before collation, and a null display name compares as an empty string.
    String nameA = ContactsManager.getInstance().getDisplayName(contactA.userId, contactA.name);
    String a = nameA != null ? nameA.toLowerCase() : "";
    String nameB = ContactsManager.getInstance().getDisplayName(contactB.userId, contactB.name);
    String b = nameB != null ? nameB.toLowerCase() : "";
    return collator.compare(a, b);
  }
}
