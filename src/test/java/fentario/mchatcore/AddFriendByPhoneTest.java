package fentario.mchatcore;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.AddPhoneFriendsByPhoneNumberActivity;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.CountrySelectActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A picks Japan and adds a user by phone number; the person is written into the phone book and listed among the friends, and stays a friend when added again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AddFriendByPhoneTest.App.class)
public class AddFriendByPhoneTest extends AppTest {

    /** The app on a phone with an empty phone book. */
    public static class App extends StoredSessionApp {
        @Override
        public void onCreate() {
            PhoneBook.install();
            super.onCreate();
        }
    }

    /** From the main screen, picks the country in the row given and adds the national number. */
    static Activity addByPhone(AppDriver d, int countryRow, String number) {
        Activity main = d.runUntil(MainActivity.class, 20000);
        Activity add = d.open(new Intent(main, AddPhoneFriendsByPhoneNumberActivity.class));
        add.findViewById(ViewIds.addFriendsLabelCountryCode).performClick();
        Activity country = d.runUntil(CountrySelectActivity.class, 5000);
        d.tapRow((ListView) ((ViewGroup) country.findViewById(android.R.id.content)).getChildAt(0), countryRow);
        d.runUntil(a -> a == add, 5000);
        ((EditText) add.findViewById(ViewIds.addFriendsInputNumber)).setText(number);
        add.findViewById(ViewIds.addFriends).performClick();
        return add;
    }

    @Test
    public void addByPhoneNumber() throws Exception {
        phoneUser("819012345678", "Frank");
        AppDriver d = new AppDriver(true);
        d.launch();
        addByPhone(d, 5, "9012345678");
        assertTrue(d.dialogShows("成功添加+81 9012345678为好友", 10000));
        assertTrue(PhoneBook.entries.stream().anyMatch(e -> Arrays.equals(e, new String[] {"Frank", "819012345678"})));
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        d.runUntil(ChatSingleActivity.class, 5000).finish();
        assertTrue(PhoneBookFriendTest.friendList(d, d.runUntil(MainActivity.class, 5000), "Frank").contains("Frank"));

        addByPhone(d, 5, "9012345678");
        assertTrue(d.dialogShows("+81 9012345678已经是你的朋友", 10000));
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        Activity chat = d.runUntil(ChatSingleActivity.class, 5000);
        // The friend's profile, reloaded after the answer, keeps the chat free of the stranger's bar.
        assertNull(d.runUntil(a -> AppDriver.texts(chat).contains("加为朋友"), 3000));
    }
}
