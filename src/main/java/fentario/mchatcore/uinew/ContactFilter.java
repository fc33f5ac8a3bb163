/*
 * Wraps a contact entry as a selectable row that matches a search string by case-insensitive
 * substring of its display name; an empty string matches every row.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.ui.selector.SelectableItem;

final class ContactFilter extends SelectableItem {
	final ChatBroadcastActivity activity;

	public ContactFilter(ChatBroadcastActivity paramObject, ContactEntry paramContactEntry) {
		super(paramContactEntry);
		activity = paramObject;
	}

	@Override
	public final boolean matchesFilter(String paramString) {
		return ((ContactEntry) value).getDisplayName().toLowerCase()
				.contains(paramString.toLowerCase());
	}
}
