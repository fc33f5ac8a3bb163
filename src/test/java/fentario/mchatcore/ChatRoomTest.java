package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.AppInfoStore;
import fentario.mchatcore.dispatch.ConversationManager;
import fentario.mchatcore.dispatch.PacketFactory;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.ChatRoomActivity;
import fentario.mchatcore.uinew.ChatRoomParticipantActivity;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

/** In a game's chat room what the user and another player say reaches the other, and the room lists both. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatRoomTest extends AppTest {

    @Test
    public void roomCarriesTextAndShowsItsParticipants() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-room-device", "Bob")) {
            bob.connect(server.socketPort());
            bob.send(PacketFactory.buildClearHistoryPacket(301));
            AppDriver d = GroupChatTest.startWithGame();
            // The next start reads the games that this one stored, with their rooms, once stored.
            d.runUntil(a -> {
                GameInfo stored = (GameInfo) AppInfoStore.getInstance().loadAll().get(GroupChatTest.GAME);
                return stored != null && stored.roomId == 301;
            }, 10000);
            GameManager.getInstance().reloadGames();
            assertEquals("Clash of Clans room", ConversationManager.getInstance().getConversation(301).title);

            Activity room = d.open(new Intent(d.app(), ChatRoomActivity.class).putExtra("CHATROOM_ID", 301));
            ((EditText) room.findViewById(ViewIds.inputBarInputBox)).setText("Hello room");
            room.findViewById(ViewIds.inputBarSend).performClick();
            PacketReader said = bob.next(89, 11, 5000);
            assertEquals(301, said.readInt());
            assertEquals(StoredSessionApp.userId, said.readInt());
            said.readInt();
            assertEquals(0, said.readByte());
            assertEquals("Hello room", ChatPeer.text(said));
            bob.send(PacketFactory.buildMessagePacket(301, "Hi from Bob", System.currentTimeMillis() / 1000));
            assertNotNull(d.runUntil(a -> a == room && AppDriver.texts(a).contains("Hi from Bob"), 10000));

            d.tapMenu(room, ViewIds.dj_menu_participant);
            Activity participants = d.runUntil(ChatRoomParticipantActivity.class, 5000);
            assertNotNull(d.runUntil(a -> a == participants && AppDriver.texts(a).contains("Bob") && AppDriver.texts(a).contains("Owner"), 10000));
        }
    }
}
