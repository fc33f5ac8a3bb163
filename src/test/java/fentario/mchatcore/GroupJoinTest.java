package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.GroupInfoActivity;
import fentario.mchatcore.uinew.SearchGroupByPinActivity;
import fentario.mchatcore.uinew.SearchGroupByPinResultActivity;

/** Groups of a game found by their PIN and joined. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupJoinTest extends AppTest {

    @Test
    public void publicGroupFoundByPinIsJoined() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-pin-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject group = makeGroup(bob.userId, "Raiders", 1);
            AppDriver d = GroupChatTest.startWithGame();
            Activity result = findByPin(d, group.getString("groupChatPin"));
            assertTrue(AppDriver.texts(result).contains("Raiders"));
            result.findViewById(ViewIds.infoApply).performClick();
            assertNotNull(d.runUntil(GroupInfoActivity.class, 10000));
            PacketReader joined = bob.next(124, 8, 5000);
            assertEquals(group.getLong("groupChatId"), joined.readLong());
            assertEquals(2, ChatManager.getInstance().getGroup(group.getLong("groupChatId")).getMemberCount());
        }
    }

    /** A group of the game that a user makes through the API, of type 1 public or 2 private. */
    static JSONObject makeGroup(int owner, String name, int type) throws Exception {
        return post("groupChat/createGroupChat", "{\"userId\":" + owner + ",\"groupChatName\":\"" + name + "\",\"gameId\":\""
                + GroupChatTest.GAME + "\",\"groupChatType\":" + type + ",\"memberIds\":[]}");
    }

    /** Looks a PIN up from the game lobby's search. */
    static void lookUp(AppDriver d, String pin) {
        Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GroupChatTest.GAME));
        lobby.findViewById(ViewIds.buttonjoin).performClick();
        Activity search = d.runUntil(SearchGroupByPinActivity.class, 5000);
        ((EditText) search.findViewById(ViewIds.input_goupd_id)).setText(pin);
        search.findViewById(ViewIds.join).performClick();
    }

    /** Looks a group up by its PIN; returns the screen that shows it. */
    static Activity findByPin(AppDriver d, String pin) {
        lookUp(d, pin);
        return d.runUntil(SearchGroupByPinResultActivity.class, 10000);
    }
}
