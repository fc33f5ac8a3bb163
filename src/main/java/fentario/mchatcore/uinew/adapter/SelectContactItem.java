/*
 * Wraps a ContactEntry as a ListItem so SearchableSessionListAdapter can show and filter contact
 * rows.
 */
package fentario.mchatcore.uinew.adapter;

import fentario.mchatcore.contacts.ContactEntry;

/**
 * The Class SelectContactItem.
 */
final class SelectContactItem implements ListItem {
  ContactEntry contact;

  @Override
  public final Object getData() {
    return contact;
  }
}
