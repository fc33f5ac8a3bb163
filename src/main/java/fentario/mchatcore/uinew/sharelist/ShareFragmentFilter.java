/*
 * Accepts a contact whose display name contains the query, ignoring case. The query is lower-cased
 * once in the constructor.
 */
package fentario.mchatcore.uinew.sharelist;

import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.uinew.adapter.ItemMatcher;

final class ShareFragmentFilter extends ItemMatcher
{
  final ShareFragment owner;
  String query;

  public ShareFragmentFilter(ShareFragment paramShareFragment, String paramString)
  {
    this.owner = paramShareFragment;
    this.query = paramString.toLowerCase();
  }

  public final boolean accept(Object paramObject)
  {
    // Any object that is not a ContactEntry fails this cast.
    return ((ContactEntry)paramObject).getDisplayName().toLowerCase().contains(this.query);
  }
}
