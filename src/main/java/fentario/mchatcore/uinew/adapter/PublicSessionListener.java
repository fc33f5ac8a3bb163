package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.dispatch.GroupChat;

/**
 * Receives the public session whose accept button was clicked.
 */
public interface PublicSessionListener {

  /**
   * On session selected.
   * 
   * @param item
   *          the item
   */
  void onSessionSelected(GroupChat item);
}
