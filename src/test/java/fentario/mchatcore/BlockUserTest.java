package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowToast;

import fentario.mchatcore.uinew.AddContactsActivity;
import fentario.mchatcore.uinew.BlockListActivity;
import fentario.mchatcore.uinew.DetialedSearchActivity;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A finds B by name, blocks B from B's profile; B is in A's block list, and is unblocked from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class BlockUserTest extends AppTest {

    @Test
    public void blockThenUnblock() throws Exception {
        otherUser("block-device", "Dave");
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        d.open(new Intent(main, AddContactsActivity.class)).findViewById(ViewIds.search).performClick();
        Activity search = d.runUntil(DetialedSearchActivity.class, 5000);
        ((EditText) search.findViewById(ViewIds.nick_name_edit)).setText("dav");
        search.findViewById(ViewIds.search).performClick();
        d.run(2000);
        ListView results = (ListView) search.findViewById(android.R.id.list);
        results.performItemClick(results.getChildAt(results.getHeaderViewsCount()), results.getHeaderViewsCount(), 0);
        Activity profile = d.runUntil(ProfileAcitivity.class, 5000);
        d.tapMenu(profile, ViewIds.dj_menu_block);
        d.tapDialog(DialogInterface.BUTTON_NEGATIVE);
        d.run(2000);
        assertEquals("Dave成功被拉入黑名单", ShadowToast.getTextOfLatestToast());

        Activity blocks = d.open(new Intent(main, BlockListActivity.class));
        d.run(2000);
        assertTrue(AppDriver.texts(blocks).contains("Dave"));
        ListView list = (ListView) blocks.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        d.tapDialogItem(0);
        d.run(2000);
        assertEquals("Dave成功被移出黑名单", ShadowToast.getTextOfLatestToast());
        assertEquals(0, post("block/getBlockList", "{\"userId\":" + StoredSessionApp.userId + "}").getJSONArray("blockList").length());
    }
}
