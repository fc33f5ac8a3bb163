package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A text written while the network is down goes out once the app is connected again. */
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
            shadowOf(cm).setActiveNetworkInfo(null);
            d.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertNotNull(d.runUntil(a -> !server.isOnline(me), 10000));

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
}
