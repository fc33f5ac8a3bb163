/*
 * Collects ChatMessage objects for one key. messages holds all of them, and unsentMessages also
 * holds those not yet selected. flushUnsent marks the queued ones selected and passes them to
 * GameManager.postRequests. groupByKey splits messages into new sessions, one per groupKey, and
 * getLatestTime reads the head timestamp.
 */
package fentario.mchatcore.feed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import fentario.mchatcore.database.RequestInfoStore;
import fentario.pk.logic.report2.GameManager;

public final class ChatSession {
  public String key;
  public String extraInfo;
  public LinkedList messages = new LinkedList();
  public LinkedList unsentMessages = new LinkedList();

  public String senderName;
  private String senderAvatar;

  public ChatSession(final String _key, final String _extra, final String _senderName,
      final String _senderAvatar) {
    key = _key;
    extraInfo = _extra;
    senderName = _senderName;
    senderAvatar = _senderAvatar;
  }

  public void mergeFrom(final ChatSession h) {
    for (int i = 0; i < h.messages.size(); i++)
      addMessage((ChatMessage) h.messages.get(i));
  }

  /**
   * A message newer than the current head goes to the front; otherwise it goes to the end. So the
   * head always holds the largest timestamp, but the rest is not sorted. Timestamps 5, 9, 7 give
   * [9, 5, 7].
   */
  public void addMessage(final ChatMessage msg) {
    // A message not yet selected is also queued in unsentMessages under the same placement rule.
    if (!msg.isSelected()) {
      if (unsentMessages.isEmpty()) {
        unsentMessages.addFirst(msg);
      }
      else {
        ChatMessage first = (ChatMessage) unsentMessages.getFirst();
        if (msg.timestamp > first.timestamp) {
          unsentMessages.addFirst(msg);
        }
        else {
          unsentMessages.addLast(msg);
        }
      }
    }

    if (messages.isEmpty()) {
      messages.addFirst(msg);
    }
    else {
      ChatMessage first = (ChatMessage) messages.getFirst();
      if (msg.timestamp > first.timestamp) {
        messages.addFirst(msg);
      }
      else {
        messages.addLast(msg);
      }
    }
  }

  public boolean hasUnsent() {
    return !unsentMessages.isEmpty();
  }

  /**
   * Messages are popped from the head, in list order, and marked selected. A later addMessage of
   * the same object therefore does not queue it again.
   */
  public void flushUnsent() {
    if (unsentMessages.isEmpty()) {
      return;
    }
    List list = new ArrayList();
    while (!unsentMessages.isEmpty()) {
      ChatMessage msg = (ChatMessage) unsentMessages.pop();
      msg.setSelected(true);
      list.add(msg);
    }
    unsentMessages.clear();

    GameManager.getInstance().postRequests(list);
  }

  /**
   * Each new session takes its extra info, sender name and avatar from the first message seen for
   * that key. groupKey must not be null, since Hashtable rejects null keys.
   */
  public Hashtable groupByKey() {
    Hashtable modules = new Hashtable();
    for (int i = 0; i < messages.size(); i++) {
      ChatMessage msg = (ChatMessage) messages.get(i);
      if (modules.containsKey(msg.groupKey)) {
        ((ChatSession) modules.get(msg.groupKey)).addMessage(msg);
      }
      else {
        ChatSession session = new ChatSession(msg.groupKey, msg.extraInfo, msg.senderName,
            msg.senderAvatar);
        session.addMessage(msg);
        modules.put(msg.groupKey, session);
      }
    }
    return modules;
  }

  /**
   * Removes only the first message with this id. RequestInfoStore.deleteByGroup runs with the id
   * whether or not a match was found. The return value tells whether the session is now empty.
   */
  public boolean removeMessage(final long id) {
    synchronized (messages) {
      for (int i = 0; i < messages.size(); i++) {
        ChatMessage msg = (ChatMessage) messages.get(i);
        if (msg.messageId == id) {
          messages.remove(i);
          break;
        }
      }
      RequestInfoStore.getInstance().deleteByGroup(id);
    }

    return messages.isEmpty();
  }

  /**
   * Prefers the head of the unsent queue. When that queue is empty, messages must not be, since
   * LinkedList.getFirst throws NoSuchElementException on an empty list.
   */
  public long getLatestTime() {
    return unsentMessages.isEmpty() ? ((ChatMessage) messages.getFirst()).timestamp
        : ((ChatMessage) unsentMessages.getFirst()).timestamp;
  }
}
