package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.AddContactsActivity;
import fentario.mchatcore.uinew.BlockListActivity;
import fentario.mchatcore.uinew.DetialedSearchActivity;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A finds B by name, blocks B from B's profile; B is in A's block list, its profile opens from there, and B is unblocked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class BlockUserTest extends AppTest {

    /** Searches users by a part of the name, from the add-friend screen, and opens the first one found. */
    static Activity profileBySearch(AppDriver d, Activity main, String name) {
        d.open(new Intent(main, AddContactsActivity.class)).findViewById(ViewIds.search).performClick();
        Activity search = d.runUntil(DetialedSearchActivity.class, 5000);
        ((EditText) search.findViewById(ViewIds.nick_name_edit)).setText(name);
        search.findViewById(ViewIds.search).performClick();
        d.tapRow((ListView) search.findViewById(android.R.id.list), 0);
        return d.runUntil(ProfileAcitivity.class, 5000);
    }

    @Test
    public void blockThenUnblock() throws Exception {
        otherUser("block-device", "Dave");
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        Activity profile = profileBySearch(d, main, "dav");
        d.tapMenu(profile, ViewIds.dj_menu_block);
        d.tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(d.toastShows("Dave成功被拉入黑名单", 10000));

        Activity blocks = d.open(new Intent(main, BlockListActivity.class));
        ListView list = (ListView) blocks.findViewById(android.R.id.list);
        d.tapRow(list, 0);
        assertTrue(AppDriver.texts(blocks).contains("Dave"));
        d.tapDialogItem(1);
        Activity seen = d.runUntil(a -> a instanceof ProfileAcitivity && a != profile, 5000);
        assertTrue(AppDriver.texts(seen).contains("已被拉入黑名单"));
        seen.finish();
        d.tapRow(list, 0);
        d.tapDialogItem(0);
        assertTrue(d.toastShows("Dave成功被移出黑名单", 10000));
        assertEquals(0, post("block/getBlockList", "{\"userId\":" + StoredSessionApp.userId + "}").getJSONArray("blockList").length());
    }
}
