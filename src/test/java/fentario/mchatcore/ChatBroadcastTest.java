package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.ChatBroadcastActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** One text to two friends picked on the broadcast screen reaches both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatBroadcastTest extends AppTest {

    @Test
    public void textReachesEveryPickedFriend() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob"); ChatPeer carol = ChatPeer.signUp("carol-device", "Carol")) {
            PrivateChatTest.befriend(me, bob.userId);
            PrivateChatTest.befriend(me, carol.userId);
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            bob.connect(server.socketPort());
            carol.connect(server.socketPort());

            Activity broadcast = d.open(new Intent(d.app(), ChatBroadcastActivity.class));
            ListView friends = (ListView) broadcast.findViewById(ViewIds.mulityselelct_listview);
            d.tapRow(friends, 0);
            d.tapRow(friends, 1);
            ((EditText) broadcast.findViewById(ViewIds.inputBarInputBox)).setText("Game at eight");
            broadcast.findViewById(ViewIds.inputBarSend).performClick();
            d.run(300);
            for (ChatPeer friend : new ChatPeer[] {bob, carol}) {
                java.util.Map<Integer, byte[]> text = friend.message(me, 0, 10000);
                assertNotNull(text);
                assertEquals("Game at eight", new String(text.get(0), StandardCharsets.UTF_8));
            }
        }
    }
}
