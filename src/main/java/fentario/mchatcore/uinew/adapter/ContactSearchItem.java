/*
 * Wraps one ContactEntry for ContactSearchAdapter, exposing it through getData and deciding
 * whether it matches a search string.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.contacts.ContactEntry;

public final class ContactSearchItem implements SearchItem {
  final ContactSearchAdapter adapter;

  ContactEntry contact;

  public ContactSearchItem(ContactSearchAdapter adapter, ContactEntry contact) {
    this.adapter = adapter;
    this.contact = contact;
  }

  @Override
  public final Object getData() {
    return contact;
  }

  /**
   * Matches name.
   * 
   * @param searchName
   *          the search name
   * @return true, if successful
   */
  public final boolean matchesName(String searchName) {
    String dispName = contact.getDisplayName();
    // Case-insensitive substring test, so "ann" matches "Joanna"; a null display name never
    // matches, and searchName must be non-null.
    return dispName != null && dispName.toLowerCase().contains(searchName.toLowerCase());
  }
}
