package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** A stranger who writes is blocked from the chat's header, what it sends then does not show, and it is unblocked from its input bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatBlockTest extends AppTest {

    @Test
    public void strangerBlockedFromChatAndUnblocked() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer eve = ChatPeer.signUp("eve-device", "Eve")) {
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            eve.connect(server.socketPort());
            eve.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Buy gold cheap",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 701L)));
            d.run(1000);
            Activity chat = d.open(new Intent(d.app(), ChatSingleActivity.class).setAction("fentario.mchatcore.ui.openmochat")
                    .putExtra("EXT_MONET_ID", eve.userId));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Buy gold cheap"), 5000));

            chat.findViewById(ViewIds.chatHeaderBlockFriend).performClick();
            d.tapDialog(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(d.toastShows("Eve成功被拉入黑名单", 10000));
            assertEquals(eve.userId, post("block/getBlockList", "{\"userId\":" + me + "}").getJSONArray("blockList").getJSONObject(0).getInt("userId"));
            assertFalse(chat.findViewById(ViewIds.inputBarInputBox).isEnabled());
            eve.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Blocked offer",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 702L)));
            // The server has had it once its receipt (type 12), after the first message's, comes back.
            eve.next(12, 5000);
            assertNotNull(eve.next(12, 5000));

            chat.findViewById(ViewIds.unblock_textview_operation).performClick();
            assertTrue(d.toastShows("Eve成功被移出黑名单", 10000));
            assertEquals(0, post("block/getBlockList", "{\"userId\":" + me + "}").getJSONArray("blockList").length());
            assertTrue(chat.findViewById(ViewIds.inputBarInputBox).isEnabled());
            eve.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Last offer",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 703L)));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Last offer"), 5000));
            assertFalse(AppDriver.texts(chat).contains("Blocked offer"));
        }
    }
}
