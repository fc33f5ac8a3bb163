/*
 * Wraps a ContactKey as a selectable list item and matches a search filter against its formatted
 * and raw phone numbers.
 */
package fentario.mchatcore.uinew;

import fentario.mchatcore.addressbook.ContactKey;
import fentario.mchatcore.ui.selector.SelectableItem;

final class InviteBySmsContactFilter extends SelectableItem {
    
    final InviteBySmsActivity activity;

    public InviteBySmsContactFilter(InviteBySmsActivity activity, ContactKey key) {
        super(key);
        this.activity = activity;
    }
    
    @Override
    public final boolean matchesFilter(String filter) {
        ContactKey key = (ContactKey) getValue();
        // Only the phone strings are lowercased here, so letters match only if the caller passes
        // the filter in lower case.
        return key.phone.toLowerCase().contains(filter)
                || key.rawPhone.toLowerCase().contains(filter);
    }

}
