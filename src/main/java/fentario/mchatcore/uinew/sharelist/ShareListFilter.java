/*
 * Accepts a chat list item whose name contains the query, ignoring case. The query is lower-cased
 * once in the constructor.
 */
package fentario.mchatcore.uinew.sharelist;

import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.uinew.adapter.ItemMatcher;

final class ShareListFilter extends ItemMatcher
{
  final ShareListFragment owner;
  private String query;

  public ShareListFilter(ShareListFragment paramShareListFragment, String paramString)
  {
    this.owner = paramShareListFragment;
    this.query = paramString.toLowerCase();
  }

  public final boolean accept(Object paramObject)
  {
    // Any object that is not a ChatListItem fails this cast.
    return ((ChatListItem)paramObject).name.toLowerCase().contains(this.query);
  }
}
