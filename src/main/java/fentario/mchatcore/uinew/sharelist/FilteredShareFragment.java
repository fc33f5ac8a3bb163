/*
 * Reuses the share list's filtering and confirmation flow, but fills it with ChatManager's sorted
 * groups, requested with true.
 */
package fentario.mchatcore.uinew.sharelist;

import java.util.ArrayList;

import fentario.mchatcore.dispatch.ChatManager;

public final class FilteredShareFragment extends ShareListFragment
{
  protected final ArrayList loadItems()
  {
    return ChatManager.getInstance().getSortedGroups(true);
  }
}
