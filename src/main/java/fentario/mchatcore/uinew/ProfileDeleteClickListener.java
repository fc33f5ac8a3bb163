/*
 * When deletion is confirmed, updates the contact through ContactsManager according to its
 * friendship value, then returns RESULT_OK with EXT_DELETE set to true and finishes the profile
 * screen.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import fentario.mchatcore.contacts.ContactsManager;

final class ProfileDeleteClickListener implements DialogInterface.OnClickListener {
    
    final ProfileAcitivity activity;
    
    ProfileDeleteClickListener(ProfileAcitivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.user.friendship == 1) {
            ContactsManager.getInstance().reloadContact(activity.user);
        }
        else if (activity.user.friendship == 2) {
            // Friendship 2 refreshes the contact and passes true unless the screen's entry value
            // is 1. Friendship values other than 1 and 2 skip the contact update entirely.
            ContactsManager.getInstance().refreshContact(activity.user,
                    activity.entry != 1);
        }
        Intent data = new Intent();
        data.putExtra("EXT_DELETE", true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
