/*
 * Orders ContactKey entries by their phone strings, lowercasing both sides and comparing them with
 * a Chinese-locale Collator.
 */
package fentario.mchatcore.uinew;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import fentario.mchatcore.addressbook.ContactKey;

final class InviteBySmsContactComparator implements Comparator {
    
    final InviteBySmsActivity activity;
    Collator collator;
    
    InviteBySmsContactComparator(InviteBySmsActivity activity) {
        super();
        this.activity = activity;
        // One Collator is created per comparator and reused for every comparison.
        this.collator = Collator.getInstance(Locale.CHINA);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        // Both elements must be non-null ContactKeys with a non-null phone; anything else throws
        // on the cast or the lowercase call.
        ContactKey k1 = (ContactKey) lhs;
        ContactKey k2 = (ContactKey) rhs;
        return collator.compare(k1.phone.toLowerCase(), k2.phone.toLowerCase());        
    }
}
