package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.uinew.main.MainActivity;

/**
 * The roster follows the server while the app runs: a user who adds A is made known to A over the
 * socket, and someone in A's phone book who signs up shows among A's friends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FriendNoticeTest.App.class)
public class FriendNoticeTest extends AppTest {

    /** The app on a phone whose phone book lists Ivy, who has not signed up yet. */
    public static class App extends StoredSessionApp {
        @Override
        public void onCreate() {
            PhoneBook.install("Ivy Phone", "+65 8111 2222");
            super.onCreate();
        }
    }

    @Test
    public void noticesReachTheRoster() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        d.runUntil(a -> server.isOnline(StoredSessionApp.userId) && ContactsManager.getInstance().isLoaded(), 20000);
        d.run(2000);

        int hank = otherUser("notice-device", "Hank");
        post("friends/addFriendByPin", "{\"userId\":" + hank + ",\"pin\":\"" + pin(StoredSessionApp.userId) + "\"}");
        d.runUntil(a -> ContactsManager.getInstance().getContact(hank) != null, 10000);
        assertEquals("Hank", ContactsManager.getInstance().getContact(hank).name);
        assertEquals(post("profile/getProfiles", "{\"userId\":" + hank + ",\"requestIds\":[" + hank + "]}")
                .getJSONArray("profiles").getJSONObject(0).getString("ts"), ContactsManager.getInstance().getContact(hank).timestamp);

        phoneUser("6581112222", "Ivy");
        assertTrue(PhoneBookFriendTest.friendList(d, main, "Ivy Phone").contains("Ivy Phone"));
    }
}
