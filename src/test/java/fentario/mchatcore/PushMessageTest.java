package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** With the app in the background, a friend's message comes as a push: one notification, whose tap opens the chat with the message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PushMessageTest extends AppTest {

    @Test
    public void messageInBackgroundIsPushedAndOpensChat() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-push-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            d.runUntil(a -> server.isOnline(me), 20000);
            bob.connect(server.socketPort());
            // Five seconds after home the app tells the server with its switch packet that it went to the background.
            d.home();
            d.pass(6000);
            d.runUntil(a -> server.inBackground(me), 5000);
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Are you there?",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 901L)));

            NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
            d.runUntil(a -> shadowOf(nm).getNotification(267269291) != null, 10000);
            assertEquals(1, shadowOf(nm).size());
            Notification n = shadowOf(nm).getNotification(267269291);
            assertEquals("Bob", shadowOf(n).getContentTitle().toString());
            assertEquals("Are you there?", shadowOf(n).getContentText().toString());
            assertTrue(MessageStore.getInstance().getMessagesByMonetBefore(20, bob.userId, Integer.MAX_VALUE).isEmpty());

            n.contentIntent.send();
            assertNotNull(d.runUntil(a -> a instanceof ChatSingleActivity && AppDriver.texts(a).contains("Are you there?"), 10000));
        }
    }
}
