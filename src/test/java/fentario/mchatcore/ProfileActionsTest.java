package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** From another user's profile: add as friend, report abuse with one of the server's reasons, and open the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ProfileActionsTest extends AppTest {

    @Test
    public void addReportAndChat() throws Exception {
        otherUser("profile-device", "Erin");
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity profile = BlockUserTest.profileBySearch(d, d.runUntil(MainActivity.class, 20000), "erin");
        d.tapMenu(profile, ViewIds.dj_menu_add);
        d.run(2000);
        assertEquals("成功添加Erin为好友", ShadowToast.getTextOfLatestToast());

        d.tapMenu(profile, ViewIds.dj_menu_report);
        AlertDialog reasons = (AlertDialog) d.dialog(5000);
        assertEquals("Harassment", reasons.getListView().getItemAtPosition(1));
        shadowOf(reasons).clickOnItem(1);
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(AppDriver.texts(d.dialog(10000).getWindow().getDecorView()).contains("谢谢反馈。我们会尽快调查此用户是否违规。"));
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);

        profile.findViewById(ViewIds.pg_profile_send_message).performClick();
        assertNotNull(d.runUntil(ChatSingleActivity.class, 10000));
    }
}
