package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ImageView;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.uinew.ChatGroupActivity;

/**
 * A text written while the network is down goes out once the app is connected again; a group text
 * that never can go out shows as undelivered once its retries are spent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class UnsentRetryTest extends AppTest {

    @Test
    public void textSentOfflineIsRetriedAfterReconnect() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);
            d.runUntil(a -> server.isOnline(me), 20000);
            ConnectivityManager cm = (ConnectivityManager) d.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            networkDown(d);

            ((EditText) chat.findViewById(ViewIds.inputBarInputBox)).setText("Still there?");
            chat.findViewById(ViewIds.inputBarSend).performClick();
            d.run(1000);
            assertNull(bob.message(me, 0, 500));

            shadowOf(cm).setActiveNetworkInfo(network);
            d.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertNotNull(d.runUntil(a -> server.isOnline(me), 20000));
            d.run(12000);
            assertEquals("Still there?", new String(bob.message(me, 0, 5000).get(0), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void groupTextOutOfRetriesShowsUndelivered() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(StoredSessionApp.userId, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            Activity chat = GroupChatTest.createGroup(d, "Clan", bob.userId);
            long groupId = bob.next(124, 8, 5000).readLong();
            networkDown(d);
            ((EditText) chat.findViewById(ViewIds.inputBarInputBox)).setText("Anyone?");
            chat.findViewById(ViewIds.inputBarSend).performClick();

            // Time passes: the resend passes fall due on the app's clock, and each retry's wait is over.
            java.lang.reflect.Field entries = PendingMessages.class.getDeclaredField("pendingEntries");
            entries.setAccessible(true);
            List<?> pending = (List<?>) entries.get(null);
            for (int t = 0; t < 100 && !undelivered(chat); t++) {
                synchronized (pending) {
                    for (Object e : pending) {
                        java.lang.reflect.Field sent = e.getClass().getDeclaredField("lastSentTime");
                        sent.setAccessible(true);
                        sent.setLong(e, sent.getLong(e) - 30000);
                    }
                }
                ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
                d.run(100);
            }
            assertTrue(undelivered(chat));
            chat.finish();
            Activity again = d.open(new Intent(d.app(), ChatGroupActivity.class).putExtra("EXT_CHATROOM_ID", groupId));
            assertNotNull(d.runUntil(a -> undelivered(again), 5000));
        }
    }

    /** True when the chat shows a message as not delivered. */
    static boolean undelivered(Activity chat) {
        return AppDriver.views(chat.getWindow().getDecorView(), ImageView.class).stream().anyMatch(i -> i.getDrawable() != null
                && shadowOf(i.getDrawable()).getCreatedFromResId() == DrawableResources.dj_not_delivered_icon);
    }

    /** The network goes down, and the server sees the user go offline. */
    static void networkDown(AppDriver d) {
        ConnectivityManager cm = (ConnectivityManager) d.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        d.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(d.runUntil(a -> !server.isOnline(StoredSessionApp.userId), 10000));
    }
}
