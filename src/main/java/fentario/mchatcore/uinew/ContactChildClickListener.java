/*
 * Handles taps on contact rows of the multi-select list. It toggles the tapped entry in the
 * adapter and copies the result into the search field's item list, keyed by user id. It then
 * refreshes the next button.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.ExpandableListView;

import fentario.mchatcore.contacts.ContactEntry;

final class ContactChildClickListener implements ExpandableListView.OnChildClickListener {

    final SelectMulityContactActivity activity;

    ContactChildClickListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(android.widget.ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ContactEntry session = (ContactEntry)activity.contactAdapter.getChild(groupPosition, childPosition);

        // A null child has nothing to select, so returning true consumes the tap and the list does
        // nothing further.
        if (null == session) {
            return true;
        }
        else {
            // check or un-check this contact
            boolean selected = activity.contactAdapter.toggleSelection(v, session);
            if (selected) {
                activity.searchEdit.addItem(session.contact.userId, session.getDisplayName());
            } else {
                activity.searchEdit.removeItem(session.contact.userId);
            }
            activity.updateNextButton();
        }
        // Returning false after a toggle leaves the tap to the list's default handling.
        return false;
    }
}
