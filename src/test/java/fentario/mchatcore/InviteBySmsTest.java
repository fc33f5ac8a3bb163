package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.InviteBySmsActivity;

/**
 * A number that is nobody's account is offered an invitation, which opens an SMS to it; the invite
 * screen lists the phone book and sends the picked people an SMS with the user's PK number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InviteBySmsTest.App.class)
public class InviteBySmsTest extends AppTest {

    /** The app on a phone whose phone book lists Grace. */
    public static class App extends StoredSessionApp {
        @Override
        public void onCreate() {
            PhoneBook.install("Grace", "+65 8123 4567");
            super.onCreate();
        }
    }

    @Test
    public void inviteNumberThatIsNotAUser() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        AddFriendByPhoneTest.addByPhone(d, 5, "9087654321");
        assertTrue(d.dialogShows("+81 9087654321 is not a Deja User", 10000));
        d.tapDialog("邀请");
        Intent sms = d.otherAppIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+819087654321", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("I'm using this chat app."));

        Activity invite = d.open(new Intent(d.screens.get(0), InviteBySmsActivity.class));
        d.tapRow((ListView) invite.findViewById(ViewIds.list), 0);
        assertTrue(AppDriver.texts(invite).contains("Grace"));
        invite.findViewById(ViewIds.invite).performClick();
        d.run(100);
        sms = d.otherAppIntent();
        assertEquals("smsto:+65 8123 4567", sms.getDataString());
        assertEquals("I'm using this chat app. Add me: " + pin(StoredSessionApp.userId), sms.getStringExtra("sms_body"));
    }
}
