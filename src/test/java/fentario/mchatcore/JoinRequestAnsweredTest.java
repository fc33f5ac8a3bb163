package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.GameNotificationAcitivity;

/**
 * The owner of a private group sees a user's request to join it in the game's lobby and accepts it
 * among the game's group notices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class JoinRequestAnsweredTest extends AppTest {

    @Test
    public void ownerAcceptsRequestToJoinPrivateGroup() throws Exception {
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        JSONObject group = GroupJoinTest.makeGroup(me, "Night watch", 2);
        long groupId = group.getLong("groupChatId");
        try (ChatPeer bob = ChatPeer.signUp("bob-request-device", "Bob")) {
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            assertNotNull(d.runUntil(a -> ChatManager.getInstance().getGroup(groupId) != null, 10000));
            post("groupChat/addGroupChatByPin", "{\"userId\":" + bob.userId + ",\"groupChatPin\":\"" + group.getString("groupChatPin")
                    + "\",\"gameId\":\"" + GroupChatTest.GAME + "\"}");
            Activity notices = d.open(new Intent(d.app(), GameNotificationAcitivity.class).putExtra("_game_id", GroupChatTest.GAME));
            ListView list = (ListView) notices.findViewById(ViewIds.notification_list);
            assertNotNull(d.runUntil(a -> AppDriver.texts(list).contains("Bob申请加入你的团"), 10000));
            Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GroupChatTest.GAME));
            assertNotNull(d.runUntil(a -> AppDriver.texts(lobby).contains("Bob申请加入你的团"), 10000));
            lobby.finish();
            d.runUntil(GameNotificationAcitivity.class, 5000);
            list.getAdapter().getView(0, null, list).findViewById(ViewIds.button_yes).performClick();
            PacketReader answer = bob.next(124, 22, 5000);
            assertEquals(groupId, answer.readLong());
            answer.readLong();
            assertEquals(me, answer.readInt());
            assertEquals(0, answer.readByte());
            assertNotNull(d.runUntil(a -> ChatManager.getInstance().getGroup(groupId).getMemberCount() == 2, 10000));
        }
    }
}
