package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.main.MainActivity;

/** Someone in the phone book signs up: a notification tells so, and tapping it opens the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FriendJoinedNotificationTest.App.class)
public class FriendJoinedNotificationTest extends AppTest {

    /** The app on a phone whose phone book lists Dave, who has not signed up yet. */
    public static class App extends StoredSessionApp {
        @Override
        public void onCreate() {
            PhoneBook.install("Dave", "+65 9222 3333");
            super.onCreate();
        }
    }

    @Test
    public void joinedFriendNotifiesAndOpensMain() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        d.runUntil(a -> server.isOnline(StoredSessionApp.userId), 20000);
        d.run(3000);
        phoneUser("6592223333", "Dave");

        NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
        d.runUntil(a -> shadowOf(nm).getNotification(267269293) != null, 10000);
        Notification n = shadowOf(nm).getNotification(267269293);
        assertEquals("+6592223333 joined", shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        // The main screen, single-top, hears the notification's intent itself.
        assertNotNull(d.runUntil(a -> a == main && main.getIntent().hasExtra("SHOW_TAB"), 10000));
        assertEquals(0, shadowOf(nm).size());
    }
}
