package fentario.mchatcore;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;

/** A user whose request the owner of a private group refused is refused when asking again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class RefusedJoinTest extends AppTest {

    @Test
    public void refusedUserAskingAgainIsRefused() throws Exception {
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        try (ChatPeer bob = ChatPeer.signUp("bob-refuse-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject group = GroupJoinTest.makeGroup(bob.userId, "Hideout", 2);
            post("groupChat/addGroupChatByPin", "{\"userId\":" + me + ",\"groupChatPin\":\"" + group.getString("groupChatPin")
                    + "\",\"gameId\":\"" + GroupChatTest.GAME + "\"}");
            bob.send(ChatPacketFactory.buildGroupAction(group.getLong("groupChatId"), me, (byte) 1, null));
            bob.next(124, 20, 5000);

            AppDriver d = GroupChatTest.startWithGame();
            Activity result = GroupJoinTest.findByPin(d, group.getString("groupChatPin"));
            result.findViewById(ViewIds.infoApply).performClick();
            assertTrue(d.dialogShows("你被拒绝加入游戏团。", 10000));
        }
    }
}
