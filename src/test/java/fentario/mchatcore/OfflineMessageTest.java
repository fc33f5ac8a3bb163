package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** A friend writes while the app's user is offline: the stand-in holds it until the app logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class OfflineMessageTest extends AppTest {

    @Test
    public void messageSentWhileOfflineArrivesAtLogin() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Are you there?",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 901L)));
            assertNotNull(bob.next(12, 5000));

            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            // The app asks for what was held once its contacts are in; a request that went out
            // before the login was through is sent again after 10 s.
            d.pass(12000);
            assertEquals(List.of(1), PrivateChatTest.receipts(bob, me, 901L).subList(0, 1));
            assertEquals(1, ChatManager.getInstance().getPrivateSession(bob.userId).unreadCount);
            assertEquals(List.of("Are you there?"), PrivateChatTest.texts(MessageStore.getInstance().getMessagesByMonetBefore(20, bob.userId, Integer.MAX_VALUE)));
            assertTrue(AppDriver.texts(PrivateChatTest.openChat(d, bob.userId)).contains("Are you there?"));
        }
    }
}
