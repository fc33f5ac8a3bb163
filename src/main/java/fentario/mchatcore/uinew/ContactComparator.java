/*
 * Orders contacts by display name using a Collator for Locale.CHINA, after lowercasing both names.
 */
package fentario.mchatcore.uinew;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import fentario.mchatcore.contacts.ContactEntry;

final class ContactComparator implements Comparator {
	final ChatBroadcastActivity activity;
	Collator collator = null;

	ContactComparator(ChatBroadcastActivity chatBroadcastActivity) {
		activity = chatBroadcastActivity;
		// The collator decides the order, for example between "alice" and "bob" after lowercasing.
		collator = Collator.getInstance(Locale.CHINA);
	}

	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		ContactEntry localObject1 = (ContactEntry) paramObject1;
		ContactEntry localObject2 = (ContactEntry) paramObject2;
		return this.collator.compare(localObject1.getDisplayName().toLowerCase(),
				localObject2.getDisplayName().toLowerCase());
	}
}
