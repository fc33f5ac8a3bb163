/*
 * Dialog click listener for the add-phone-friends screen; it holds the activity, but its click
 * handler takes no action.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;

final class PhoneFriendsDialogListener implements DialogInterface.OnClickListener {

    final AddPhoneFriendsByPhoneNumberActivity act;

    PhoneFriendsDialogListener(AddPhoneFriendsByPhoneNumberActivity act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
