/*
 * Receives dispatcher events for the chat page and turns each one into a change of page state, a
 * page call or a CallbackTask code posted to page.handler. Events are matched by integer type.
 * Most cases first check that the event concerns the page's peer, either conversationInfo.userId
 * or monetId, and ignore it otherwise. Only the types the page subscribes reach this listener: 1
 * and 2 from onCreate, the rest from setupChat when conversation.type is 256.
 */
package fentario.pk.logic.struct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.uinew.ChatSingleInputType;
import fentario.mchatcore.util.event.EventHandler;

/**
 * Holds only a back-reference to the page, and every case reads or writes the page's
 * package-private fields directly.
 */
final class PkChatEventListener implements EventHandler {
  PkChatEventListener(PkChatPage parent) {
    page = parent;
  }

  final PkChatPage page;

  @Override
  public final void onEvent(Object sender, int eventType, Object... params) {
    switch (eventType) {
    // Re-sends the private-status packet for the peer with both flags true, the same packet
    // setupChat sends when the session opens.
    case 1:
      ((Boolean) params[0]).booleanValue();
      // let monet know we are here
      PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateStatus(((ConversationSession) page.conversation).conversationInfo.userId, true,
              true));
      break;
    case 2:
      int flags = (Integer) params[0];
      // Bit 0x1000 sets historyFlag, which makes detachChat skip its closing status packet. For
      // example, flags 0x1001 set it and also close the page below.
      if (4096 == (flags & 0x1000)) {
        page.historyFlag = true;
      }
      // Either bit 0x2000 or bit 0x1000 closes the page, dismissing popup and keyboard before
      // asking the host to close panel 1.
      if (8192 == (flags & 0x2000) || 4096 == (flags & 0x1000)) {
        page.dismissPopup();
        page.finish();
      }
      break;
    case 8:
      // update timestamp by id
      UserInfo info1 = ((ConversationSession) page.conversation).conversationInfo;
      // params are positional: int id, then Boolean, Long, String, String, Long. A sender that
      // changes this order fails with ClassCastException here.
      if (info1.userId == ((Integer) params[0]).intValue()) {
        info1.updateLastActivity(((Boolean) params[1]).booleanValue(), ((Long) params[2]).longValue(), (String)
            params[3], (String) params[4], ((Long) params[5]).longValue());

        new CallbackTask(page.handler, 8192).post(null);
      }
      break;
    case 11:
    case 13:
      UserInfo info = ((ConversationSession) page.conversation).conversationInfo;
      // params[0] is a list of user ids. The first match posts 8193 once and stops, so duplicates
      // cause no repeat post, and an empty list posts nothing.
      for (Iterator<Integer> iter = ((List<Integer>) params[0]).iterator(); iter.hasNext();) {
        if (info.userId == ((Integer) iter.next()).intValue()) {
          new CallbackTask(page.handler, 8193).post(null);
          break;
        }
      }
      break;
    case 12:
      new CallbackTask(page.handler, 8194).post(null);
      break;
    case 17:
      if(((ConversationSession) page.conversation).conversationInfo.userId == ((Integer) params[0]).intValue()) {
        // Byte 1 selects typing and byte 2 the default state; any other byte leaves typingState
        // unchanged, but 8192 is still posted.
        if (1==((Byte) params[1]).byteValue()) {
        page.typingState = ChatSingleInputType.TYPE_TYPING;
        } else if (2 == ((Byte) params[1]).byteValue()) {
          page.typingState = ChatSingleInputType.TYPE_DEFAULT;
        }
        new CallbackTask(page.handler, 8192).post(null);
      }
      break;
    case 21:
      ArrayList<ChatListItem> sessions = (ArrayList<ChatListItem>) params[0];
      for (Iterator<ChatListItem> i = sessions.iterator(); i.hasNext();) {
        ChatListItem item = (ChatListItem) i.next();
        // When the current session is in the list, sessionName is reset to the conversation's
        // current name; 8201 is posted whether or not a match is found.
        if (item.sessionId == page.conversation.sessionId) {
          page.sessionName = page.conversation.name;
          break;
        }
      }
      new CallbackTask(page.handler, 8201).post(null);
      break;
    case 25:
      if(((ConversationSession) page.conversation).conversationInfo.userId == ((Integer) params[0]).intValue()) {
        // Same handling as case 17, except that byte 1 selects the recording state.
        if (1==((Byte) params[1]).byteValue()) {
          page.typingState = ChatSingleInputType.TYPE_RECORDING;
        } else if (2 == ((Byte) params[1]).byteValue()) {
          page.typingState = ChatSingleInputType.TYPE_DEFAULT;
        }
        new CallbackTask(page.handler, 8192).post(null);
      }
      break;
    case 27:
      // The instanceof test lets a non-Integer payload pass silently instead of throwing.
      if(params[0] instanceof Integer && ((Integer)params[0]).intValue() == page.monetId) {
        new CallbackTask(page.handler, 8197).post(null);
      }
      break;
    case 33:
      AppConfig.isTestMode();
      new CallbackTask(page.handler, 8195).post(null);
      break;
    default:
      break;
    }
  }

}
