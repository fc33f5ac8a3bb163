/*
 * Pairs a UserInfo with optional address book data and chooses the name to show for it.
 */
package fentario.mchatcore.contacts;

import java.security.InvalidParameterException;

import fentario.mchatcore.addressbook.ContactKey;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.util.StringUtil;

public final class ContactEntry {
    private ContactKey addressBook;
    public UserInfo contact;

    protected ContactEntry(UserInfo contact, ContactKey addressBook) {
        this.contact = contact;
        this.addressBook = addressBook;
        // Contacts with friendship 1 require address book data, otherwise the constructor throws
        // and no object is returned.
        if (contact.friendship == 1 && addressBook == null) {
            throw new InvalidParameterException("a phone friend must have addressbook info");
        }
    }

    public final String getDisplayName() {
        // Uses a non-empty description first; otherwise the contact name when there is no address
        // book entry, else the address book phone.
        return StringUtil.isEmpty(this.contact.description) ? this.addressBook == null ? this.contact.name : this.addressBook.phone : this.contact.description;
    }
}
