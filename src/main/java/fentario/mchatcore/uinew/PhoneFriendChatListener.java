/*
 * On a dialog click, opens a single chat with the given friend. It builds an intent for
 * ChatSingleActivity carrying the friend's name and user id, starts it from the phone-friends
 * activity and then finishes that activity.
 */
package fentario.mchatcore.uinew;

import android.content.DialogInterface;
import android.content.Intent;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.UserInfo;

final class PhoneFriendChatListener implements DialogInterface.OnClickListener {

    final AddPhoneFriendsByPhoneNumberActivity act;
    final UserInfo friend;

    PhoneFriendChatListener(AddPhoneFriendsByPhoneNumberActivity act, UserInfo friend) {
        this.act = act;
        this.friend = friend;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The intent is built on the application context but started through the activity, so it
        // opens in the activity's task.
        Intent intent = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
        intent.setAction("fentario.mchatcore.ui.openmochat");
        intent.putExtra("EXT_SESSION_NAME", friend.name);
        intent.putExtra("EXT_MONET_ID", friend.userId);
        act.startActivity(intent);
        // Finishing after the start call removes the phone-friends screen from the back stack.
        act.finish();
    }
}
