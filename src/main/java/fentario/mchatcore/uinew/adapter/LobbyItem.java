package fentario.mchatcore.uinew.adapter;

import fentario.pk.logic.report2.GameInfo;

/**
 * The Class LobbyItem.
 */
final class LobbyItem implements ListItem {
  /**
   * Wraps a GameInfo so lobby entries sit in filteredItems. applyFilter matches on its name.
   */
  GameInfo lobbySession;

  final SearchableSessionListAdapter adapter;

  /**
   * Instantiates a new lobby item.
   * 
   * @param session
   *          the session
   */
  public LobbyItem(SearchableSessionListAdapter adapter, GameInfo session) {
    super();
    this.adapter = adapter;
    this.lobbySession = session;
  }

  @Override
  public final Object getData() {
    return lobbySession;
  }
}
