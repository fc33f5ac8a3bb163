package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.util.StringUtil;

/** In the panel, a stranger's chat blocks the stranger once the user confirms, and its input bar unblocks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PanelBlockTest extends AppTest {
    @Test
    public void strangerBlockedAfterConfirmAndUnblocked() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer eve = ChatPeer.signUp("eve-panel-device", "Eve")) {
            eve.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            eve.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Buy gold cheap",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 702L)));
            d.runUntil(a -> ChatManager.getInstance().getPrivateSession(eve.userId) != null, 10000);
            GamePanelTest.shown(panel, ViewIds.navigation_chats_list).performClick();
            d.pass(500);
            ListView list = (ListView) GamePanelTest.shown(panel, ViewIds.chats_list);
            int at = SessionListTest.row(list, eve.userId);
            list.performItemClick(list.getChildAt(at), at, 0);
            d.pass(1000);

            GamePanelTest.shown(panel, ViewIds.chatHeaderBlockFriend).performClick();
            d.pass(300);
            assertTrue(GamePanelTest.shownText(panel, "确定拉入黑名单？") != null);
            GamePanelTest.shown(panel, ViewIds.pk_dialog_chat_confirm_bt_positive).performClick();
            assertTrue(d.toastShows("Eve成功被拉入黑名单", 10000));
            assertEquals(eve.userId, post("block/getBlockList", "{\"userId\":" + me + "}").getJSONArray("blockList").getJSONObject(0).getInt("userId"));

            GamePanelTest.shown(panel, ViewIds.pk_plugin_chat_input_bt_unblock).performClick();
            assertTrue(d.toastShows("Eve成功被移出黑名单", 10000));
            assertEquals(0, post("block/getBlockList", "{\"userId\":" + me + "}").getJSONArray("blockList").length());
        }
    }
}
