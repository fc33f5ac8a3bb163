package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.EditBulletinActivity;
import fentario.mchatcore.uinew.GroupInfoActivity;

/** On its group's info screen the owner renames the group, writes a bulletin, makes it private and turns its notices off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupInfoTest extends AppTest {

    @Test
    public void ownerRenamesWritesBulletinMakesPrivateAndMutes() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-info-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            Activity info = openInfo(d, GroupChatTest.createGroup(d, "Clan", bob.userId));
            long groupId = bob.next(124, 8, 5000).readLong();
            assertTrue(AppDriver.texts(info).contains("团员列表(2)"));

            d.tapMenu(info, ViewIds.dj_menu_rename);
            AppDriver.views(d.dialog(5000).getWindow().getDecorView(), EditText.class).get(0).setText("Clan two");
            d.tapDialog(DialogInterface.BUTTON_POSITIVE);
            PacketReader renamed = bob.next(124, 10, 5000);
            assertEquals(groupId, renamed.readLong());
            renamed.readLong();
            assertEquals(me, renamed.readInt());
            assertEquals("Clan two", renamed.readByteString());

            info.findViewById(ViewIds.bulletin_layout).performClick();
            Activity bulletin = d.runUntil(EditBulletinActivity.class, 5000);
            ((EditText) bulletin.findViewById(ViewIds.edit_text)).setText("Raid at nine");
            d.tapMenu(bulletin, ViewIds.dj_menu_ok);
            PacketReader posted = bob.next(124, 25, 5000);
            assertEquals(groupId, posted.readLong());
            assertNotNull(d.runUntil(a -> a == info && AppDriver.texts(a).contains("Raid at nine"), 10000));

            info.findViewById(ViewIds.privacy_group).performClick();
            d.tapDialogItem(1);
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("私人团"), 10000));
            info.findViewById(ViewIds.dj_checkbox).performClick();
            assertNotNull(d.runUntil(a -> !ChatManager.getInstance().getGroup(groupId).notifyEnabled, 10000));
            JSONObject held = post("groupChat/getGroupChatProfiles", "{\"userId\":" + me + ",\"groupChatIds\":[\"" + groupId + "\"]}")
                    .getJSONArray("groupChatList").getJSONObject(0);
            assertEquals("Clan two", held.getString("groupChatName"));
            assertEquals("Raid at nine", held.getString("groupChatBulletin"));
            assertEquals(2, held.getInt("groupChatType"));
            assertEquals(0, post("groupChat/getSettings", "{\"userId\":" + me + ",\"groupChatIds\":[\"" + groupId + "\"]}")
                    .getJSONObject("allowGroupChatPushMsg").getInt(String.valueOf(groupId)));
        }
    }

    /** Opens the info screen from a group's chat menu. */
    static Activity openInfo(AppDriver d, Activity chat) {
        d.tapMenu(chat, ViewIds.dj_menu_info);
        return d.runUntil(GroupInfoActivity.class, 5000);
    }
}
