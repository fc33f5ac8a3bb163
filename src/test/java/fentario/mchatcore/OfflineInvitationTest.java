package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameNotificationAcitivity;

/** An invitation into a group made while the user was offline is among the game's group notices after the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class OfflineInvitationTest extends AppTest {

    @Test
    public void invitationWhileOfflineListedAfterStart() throws Exception {
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        int bob = otherUser("bob-offline-invite-device", "Bob");
        post("groupChat/createGroupChat", "{\"userId\":" + bob + ",\"groupChatName\":\"Wolves\",\"gameId\":\"" + GroupChatTest.GAME
                + "\",\"groupChatType\":1,\"memberIds\":[" + me + "]}");
        AppDriver d = GroupChatTest.startWithGame();
        Activity notices = d.open(new Intent(d.app(), GameNotificationAcitivity.class).putExtra("_game_id", GroupChatTest.GAME));
        ListView list = (ListView) notices.findViewById(ViewIds.notification_list);
        assertNotNull(d.runUntil(a -> AppDriver.texts(list).contains("Bob邀请你加入团"), 10000));
    }
}
