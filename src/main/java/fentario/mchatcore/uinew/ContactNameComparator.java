/*
 * Orders ContactEntry objects by display name with a Collator for Locale.CHINA. Both names are
 * lowercased first, so Latin letters compare without regard to case.
 */
package fentario.mchatcore.uinew;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import fentario.mchatcore.contacts.ContactEntry;

final class ContactNameComparator implements Comparator {
    Collator collator;

    ContactNameComparator(SelectMulityContactActivity activity) {
        collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The comparator is raw, so any element that is not a ContactEntry fails here with a
        // ClassCastException.
        ContactEntry session1 = (ContactEntry) o1;
        ContactEntry session2 = (ContactEntry) o2;
        String name1 = session1.getDisplayName();
        String name2 = session2.getDisplayName();
        return collator.compare(name1.toLowerCase(), name2.toLowerCase());
    }
}
