package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.ChatGroupActivity;
import fentario.mchatcore.util.StringUtil;

/** A group message while the group's chat is closed raises a notification; tapping it opens that group's chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupNotificationTest extends AppTest {

    @Test
    public void groupMessageForClosedChatNotifiesAndOpensIt() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-group-notice-device", "Bob")) {
            PrivateChatTest.befriend(StoredSessionApp.userId, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            GroupChatTest.createGroup(d, "Raiders", bob.userId).finish();
            long groupId = bob.next(124, 8, 5000).readLong();
            d.run(500);

            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(1024, groupId, -1, "Raid at nine",
                    AppConfig.getTextNormalColor(), (byte) 0, true, StringUtil.currentTime(), 779L)));
            NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
            d.runUntil(a -> shadowOf(nm).getNotification(267269291) != null, 10000);
            Notification n = shadowOf(nm).getNotification(267269291);
            assertNotNull(n);
            assertEquals("Raiders", shadowOf(n).getContentTitle().toString());
            assertEquals("Bob: Raid at nine", shadowOf(n).getContentText().toString());

            n.contentIntent.send();
            Activity chat = d.runUntil(ChatGroupActivity.class, 10000);
            assertNotNull(chat);
            assertTrue(AppDriver.texts(chat).contains("Raid at nine"));
        }
    }
}
