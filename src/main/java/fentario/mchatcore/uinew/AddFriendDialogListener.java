/*
 * When any button of its dialog is pressed, opens a one-to-one chat with the given contact and
 * closes the calling activity. The which argument is never checked, so every button leads to the
 * same chat.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.content.Intent;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.UserInfo;

final class AddFriendDialogListener implements android.content.DialogInterface.OnClickListener {
    final AddPhoneFriendsByPhoneNumberActivity activity;
    final UserInfo contact;

    AddFriendDialogListener(AddPhoneFriendsByPhoneNumberActivity activity, UserInfo contact)
    {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
        intent.setAction("fentario.mchatcore.ui.openmochat");

        intent.putExtra("EXT_SESSION_NAME", contact.name);
        intent.putExtra("EXT_MONET_ID", contact.userId);
        // Finishing right after startActivity takes this screen off the back stack, so Back from
        // the chat does not return here.
        activity.startActivity(intent);
        activity.finish();
    }
}
