package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** Two friends exchange text: the app's user picks a friend, sends, and gets a reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PrivateChatTest extends AppTest {

    @Test
    public void textReachesFriendAndReplyIsStoredAndShown() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            befriend(me, bob.userId);
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            bob.connect(server.socketPort());
            Activity chat = openChat(d, bob.userId);

            chat.findViewById(ViewIds.inputBarSend).performClick();
            String text = "Hi Bob \uD83D\uDE04";
            ((EditText) chat.findViewById(ViewIds.inputBarInputBox)).setText(text);
            chat.findViewById(ViewIds.inputBarSend).performClick();
            d.run(200);
            PacketReader m = bob.next(1, 10000);
            assertNotNull(m);
            assertEquals(me, m.readInt());
            long protocolId = m.readLong();
            assertEquals(0, m.readByte());
            assertEquals(text, ChatPeer.text(m));
            bob.send(ChatPacketFactory.buildPrivateTypedRequest(me, protocolId, (byte) 0));

            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Hello \uD83D\uDE00",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 777L)));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Hello \uD83D\uDE00"), 10000));
            assertTrue(AppDriver.texts(chat).contains(text));
            assertEquals(List.of(1, 2), receipts(bob, me, 777L));
            assertTrue(AppDriver.texts(chat).stream().anyMatch(t -> t.startsWith("已送达")));
            assertEquals(List.of(text, "Hello \uD83D\uDE00"), texts(MessageStore.getInstance().getMessagesByMonetBefore(20, bob.userId, Integer.MAX_VALUE)));
        }
    }

    static void befriend(int a, int b) throws Exception {
        post("friends/addsocialfriends", "{\"userId\":" + a + ",\"friendIds\":[" + b + "]}");
        post("friends/addsocialfriends", "{\"userId\":" + b + ",\"friendIds\":[" + a + "]}");
    }

    /** Opens the friend picker, as the new-chat menu does, and picks the friend. */
    static Activity openChat(AppDriver d, int friend) {
        pick(d.open(new Intent(d.app(), ContactSelectActivity.class)), friend);
        return d.runUntil(ChatSingleActivity.class, 10000);
    }

    /** Taps the friend in the friend picker. */
    static void pick(Activity picker, int friend) {
        ExpandableListView list = (ExpandableListView) picker.findViewById(ViewIds.pg_contact_select_list);
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(0); c++) {
            Object child = list.getExpandableListAdapter().getChild(0, c);
            if (child instanceof ContactEntry && ((ContactEntry) child).contact.userId == friend) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c)), 0);
            }
        }
    }

    /** The receipts the peer gets for its message: 1 delivered, 2 read. */
    static List<Integer> receipts(ChatPeer peer, int from, long protocolId) throws Exception {
        List<Integer> out = new ArrayList<Integer>();
        for (PacketReader r; out.size() < 2 && (r = peer.next(11, 10000)) != null; ) {
            assertEquals(from, r.readInt());
            assertEquals(protocolId, r.readLong());
            out.add(r.readByte());
        }
        return out;
    }

    static List<String> texts(List<ChatMessage> messages) {
        List<String> out = new ArrayList<String>();
        for (ChatMessage m : messages) out.add(((StyledTextMessage) m).getBodyText());
        return out;
    }
}
