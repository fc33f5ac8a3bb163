/*
 * Handles a tap on a row of the filtered search list. It finds the contact with the same user id
 * in the grouped contact adapter and tries to select it. On success it adds the contact to the
 * search field's item list, then refreshes the next button and the views.
 */
package fentario.mchatcore.uinew;

import android.view.View;
import android.widget.AdapterView;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.util.TranslationManager;

final class ContactSearchResultClickListener implements AdapterView.OnItemClickListener {

    final SelectMulityContactActivity activity;

    ContactSearchResultClickListener(SelectMulityContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        ContactEntry s = (ContactEntry) activity.singleSelectAdapter.getItem(position);
        // find the matching contact in every group and select it
        for (int i = 0; i < activity.contactAdapter.getGroupCount(); i++) {
            for (int j = 0; j < activity.contactAdapter.getChildrenCount(i); j++) {
                ContactEntry e = (ContactEntry) activity.contactAdapter.getChild(i, j);
                // Rows that are null or belong to another user are skipped; the empty branch just
                // lets the loop continue.
                if ((null == e) || (s.contact.userId != e.contact.userId)) {
                }
                else {
                    // When selectSession returns false, a toast shows the same limit message that
                    // ContactLimitListener displays.
                    if (!activity.contactAdapter.selectSession(e)) {
                        ShellApp.showLongToast(TranslationManager.translate("达到人数上限"));
                    } else {
                        activity.searchEdit.addItem(e.contact.userId, e.getDisplayName());
                    }
                    activity.updateNextButton();
                    activity.updateViews();
                    // The break ends only the scan of the current group; the outer loop still
                    // visits the remaining groups.
                    break;
                }
            }
        }
    }
}
