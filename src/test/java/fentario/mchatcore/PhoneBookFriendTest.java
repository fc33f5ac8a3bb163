package fentario.mchatcore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** An entry of the phone book whose number belongs to a user is found and listed among the friends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneBookFriendTest.App.class)
public class PhoneBookFriendTest extends AppTest {

    /** The app on a phone whose phone book lists Carol, who signed up with her number, and a stranger. */
    public static class App extends StoredSessionApp {
        @Override
        public void onCreate() {
            try {
                phoneUser("6591234567", "Carol");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            PhoneBook.install("Carol Mobile", "+65 9123 4567", "Dentist", "+65 6000 0000");
            super.onCreate();
        }
    }

    /** Opens the friend list from the main screen until it shows the name, for up to 20 s; the list's texts. */
    static java.util.List<String> friendList(AppDriver d, Activity main, String name) {
        java.util.List<String> texts = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; d.run(500)) {
            Activity list = d.open(new Intent(main, ContactSelectActivity.class));
            texts = AppDriver.texts(list);
            list.finish();
            if (texts.contains(name)) {
                break;
            }
        }
        return texts;
    }

    @Test
    public void phoneBookUserIsListed() {
        AppDriver d = new AppDriver(true);
        d.launch();
        java.util.List<String> list = friendList(d, d.runUntil(MainActivity.class, 20000), "Carol Mobile");
        assertTrue(list.contains("Carol Mobile"));
        assertTrue(!list.contains("Dentist"));
    }
}
