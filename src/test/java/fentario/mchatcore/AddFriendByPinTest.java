package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.AddByPKIDActivity;
import fentario.mchatcore.uinew.AddContactsActivity;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A adds B by B's PK number and B shows in A's friend list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class AddFriendByPinTest extends AppTest {

    static Activity addByPin(AppDriver d, String pin) {
        Activity main = d.runUntil(MainActivity.class, 20000);
        d.open(new Intent(main, AddContactsActivity.class)).findViewById(ViewIds.add_by_pk_id).performClick();
        Activity add = d.runUntil(AddByPKIDActivity.class, 5000);
        ((EditText) add.findViewById(ViewIds.pkidtext)).setText(pin);
        add.findViewById(ViewIds.addButton).performClick();
        return main;
    }

    @Test
    public void addedFriendShowsInFriendList() throws Exception {
        String pin = pin(otherUser("pin-friend-device", "Bob"));
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = addByPin(d, pin);
        assertNotNull(d.runUntil(ChatSingleActivity.class, 10000));
        assertTrue(AppDriver.texts(d.open(new Intent(main, ContactSelectActivity.class))).contains("Bob"));
    }
}
