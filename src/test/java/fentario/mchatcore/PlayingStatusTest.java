package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;

/** A game played is reported to the server, and a friend's game shows as "在玩" in the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PlayingStatusTest extends AppTest {
    @Test
    public void playingStatusReachesFriendAndFriendsGameShows() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(StoredSessionApp.userId, bob.userId);
            bob.connect(server.socketPort());
            bob.send(ChatPacketFactory.buildPrivateProfile(GamePanelTest.GAME, "Clash of Clans", System.currentTimeMillis(), true, true));
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            long groupId = GamePanelTest.createGroup(d, panel, "Raid", bob, "Bob");

            JSONArray seen = post("groupChat/getOnlineStatus", "{\"userId\":" + bob.userId + ",\"groupChatId\":\"" + groupId + "\"}")
                    .getJSONArray("onlineStatus");
            assertEquals(StoredSessionApp.userId, seen.getJSONObject(0).getInt("userId"));
            assertEquals(GamePanelTest.GAME, seen.getJSONObject(0).getString("gameId"));

            PanelChatTest.memberChat(d, panel, "Bob");
            assertNotNull(d.window(v -> GamePanelTest.shownText(v, "在玩-Clash of Clans") != null, 10000));
        }
    }
}
