package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.SettingNotificationActivity;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** A message from a friend whose chat is not open raises a notification, unless switched off; tapping it opens that chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class MessageNotificationTest extends AppTest {

    @Test
    public void messageForClosedChatNotifiesAndOpensIt() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-notice-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            d.runUntil(a -> server.isOnline(me), 20000);
            bob.connect(server.socketPort());
            d.runUntil(a -> server.isOnline(bob.userId), 10000);
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Are you there?",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 901L)));

            NotificationManager nm = (NotificationManager) d.app().getSystemService(Context.NOTIFICATION_SERVICE);
            d.runUntil(a -> shadowOf(nm).getNotification(267269291) != null, 10000);
            Notification n = shadowOf(nm).getNotification(267269291);
            assertNotNull(n);
            assertEquals("Bob", shadowOf(n).getContentTitle().toString());
            assertEquals("Are you there?", shadowOf(n).getContentText().toString());

            n.contentIntent.send();
            Activity chat = d.runUntil(ChatSingleActivity.class, 10000);
            assertNotNull(chat);
            assertTrue(AppDriver.texts(chat).contains("Are you there?"));

            // With notifications switched off in the settings, the next message raises none.
            chat.finish();
            d.tapMenu(d.runUntil(MainActivity.class, 5000), ViewIds.dj_menu_setting);
            d.runUntil(SettingsActivity.class, 5000).findViewById(ViewIds.pg_settings_notification).performClick();
            ((ViewGroup) d.runUntil(SettingNotificationActivity.class, 5000).findViewById(ViewIds.pg_setnotification_notification)).getChildAt(0).performClick();
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Hello?",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 902L)));
            d.runUntil(a -> MessageStore.getInstance().getMessagesByMonetBefore(20, bob.userId, Integer.MAX_VALUE).size() == 2, 10000);
            d.run(1000);
            assertNull(shadowOf(nm).getNotification(267269291));
        }
    }
}
