package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.dispatch.ChatListItem;

/**
 * The Class ChatSessionItem.
 */
final class ChatSessionItem implements ListItem {
  /**
   * Wraps a ChatListItem. applyFilter matches on its title, and getView reads it back through
   * getData.
   */
  ChatListItem chatSession;

  final SearchableSessionListAdapter adapter;

  /**
   * Instantiates a new chat session item.
   * 
   * @param session
   *          the session
   */
  public ChatSessionItem(SearchableSessionListAdapter adapter, ChatListItem session) {
    super();
    this.adapter = adapter;
    this.chatSession = session;
  }

  @Override
  public final Object getData() {
    return chatSession;
  }
}
