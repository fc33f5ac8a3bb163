package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** From another user's profile: add as friend, report abuse with one of the server's reasons, open the chat, delete the friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ProfileActionsTest extends AppTest {

    @Test
    public void addReportChatAndDelete() throws Exception {
        int erin = otherUser("profile-device", "Erin");
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        Activity profile = BlockUserTest.profileBySearch(d, main, "erin");
        d.tapMenu(profile, ViewIds.dj_menu_add);
        assertTrue(d.toastShows("成功添加Erin为好友", 10000));

        d.tapMenu(profile, ViewIds.dj_menu_report);
        AlertDialog reasons = (AlertDialog) d.dialog(5000);
        assertEquals("Harassment", reasons.getListView().getItemAtPosition(1));
        shadowOf(reasons).clickOnItem(1);
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(d.dialogShows("谢谢反馈。我们会尽快调查此用户是否违规。", 10000));
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);

        profile.findViewById(ViewIds.pg_profile_send_message).performClick();
        assertNotNull(d.runUntil(ChatSingleActivity.class, 10000));

        assertTrue(PhoneBookFriendTest.friendList(d, main, "Erin").contains("Erin"));
        d.tapMenu(profile, ViewIds.dj_menu_delete);
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        d.runUntil(a -> ContactsManager.getInstance().getContact(erin) == null, 10000);
        assertFalse(AppDriver.texts(d.open(new Intent(main, ContactSelectActivity.class))).contains("Erin"));
        assertFalse(post("friends/getFriendsAndProfiles", "{\"userId\":" + StoredSessionApp.userId + "}").toString()
                .contains("\"Erin\""));
    }
}
