/*
 * Callback that reloads its stored contact list through ContactsManager.loadContactList with true,
 * only when the result code is 3006; it ignores other codes and the result object.
 */
package fentario.mchatcore.contacts;

import java.util.List;

import fentario.mchatcore.ResultCallback;

final class ContactListener implements ResultCallback {
    final List contacts;
    final ContactsManager owner;

    ContactListener(ContactsManager owner, List list) {
        this.owner = owner;
        this.contacts = list;
    }

    @Override
    public final void onResult(int resultCode, Object result) {
        if (resultCode == 3006) {
            this.owner.loadContactList(this.contacts, true);
        }
    }
}
