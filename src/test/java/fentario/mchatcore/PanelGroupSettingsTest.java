package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;

/** In the in-game panel the owner opens a group's settings from its chat and makes the group private. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PanelGroupSettingsTest extends AppTest {

    @Test
    public void panelGroupSettingsMakeGroupPrivate() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-panel-settings-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            long groupId = GamePanelTest.createGroup(d, panel, "Raid", bob, "Bob");

            GamePanelTest.shown(panel, ViewIds.pk_dialog_chat_title_right).performClick();
            d.pass(1000);
            assertNotNull(GamePanelTest.shownText(panel, "公开团，2人"));
            ((Spinner) GamePanelTest.shown(panel, ViewIds.group_privacy_spinner)).setSelection(0);
            for (int t = 0; t < 40 && ChatManager.getInstance().getGroup(groupId).chatType != 2; t++) d.pass(250);
            assertEquals(2, post("groupChat/getGroupChatProfiles", "{\"userId\":" + me + ",\"groupChatIds\":[\"" + groupId + "\"]}")
                    .getJSONArray("groupChatList").getJSONObject(0).getInt("groupChatType"));
            assertEquals(2, ChatManager.getInstance().getGroup(groupId).chatType);
        }
    }
}
