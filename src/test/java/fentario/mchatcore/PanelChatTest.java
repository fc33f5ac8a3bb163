package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.packet.PacketReader;

/** From the panel, a group member's private chat carries text to that friend, and the user leaves the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PanelChatTest extends AppTest {
    @Test
    public void privateTextFromPanelAndGroupLeft() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            long groupId = GamePanelTest.createGroup(d, panel, "Raid", bob, "Bob");

            memberChat(d, panel, "Bob");
            ((EditText) GamePanelTest.shown(panel, ViewIds.pk_plugin_chat_input_text)).setText("Need help?");
            GamePanelTest.shown(panel, ViewIds.pk_plugin_chat_input_bt_send).performClick();
            assertEquals("Need help?", new String(bob.message(me, 0, 5000).get(0), "UTF-8"));

            GamePanelTest.shown(panel, ViewIds.pk_dialog_chat_title_back).performClick();
            d.pass(500);
            AppDriver.tap(GamePanelTest.shown(panel, ViewIds.dialog_back_image));
            d.pass(500);
            GamePanelTest.shown(panel, ViewIds.group_exit).performClick();
            d.pass(500);
            AppDriver.tap(GamePanelTest.shownText(panel, "确认"));
            PacketReader left = bob.next(124, 9, 5000);
            assertNotNull(left);
            assertEquals(groupId, left.readLong());
            left.readLong();
            assertEquals(me, left.readInt());
        }
    }

    /** From the group chat on the panel, opens the group's info, then the member's card, then a private chat with it. */
    static void memberChat(AppDriver d, View panel, String member) {
        GamePanelTest.shown(panel, ViewIds.pk_dialog_chat_title_right).performClick();
        d.pass(1000);
        AppDriver.tap(GamePanelTest.shownText(panel, member));
        d.pass(1000);
        GamePanelTest.shown(panel, ViewIds.person_chat).performClick();
        d.pass(1000);
    }
}
