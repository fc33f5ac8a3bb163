/*
 * Selectable list item wrapping a ContactEntry. Its filter test is a case-insensitive substring
 * match on the display name.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.ui.selector.SelectableItem;

final class ContactFilterItem extends SelectableItem
{

    final SelectMulityContactActivity activity;

    public ContactFilterItem(SelectMulityContactActivity activity, ContactEntry entry) {
        super(entry);
        this.activity = activity;
    }

    @Override
    public boolean matchesFilter(String key) {
        // A null value never matches.
        if (value != null)
        {
            ContactEntry cur = (ContactEntry)value;
            // Both sides are lowercased, so key "LI" matches "Alice". An empty key matches every
            // non-null entry, because every string contains the empty string.
            return cur.getDisplayName().toLowerCase().contains(key.toLowerCase());
        }
        return false;
    }
}
