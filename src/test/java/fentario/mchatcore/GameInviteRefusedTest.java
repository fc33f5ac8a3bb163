package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.GroupRequestActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** An invitation into a group of a game the device lacks is listed among the new game invitations and refused there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GameInviteRefusedTest extends AppTest {

    @Test
    public void invitationForGameNotInstalledRefused() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-game-invite-device", "Bob")) {
            bob.connect(server.socketPort());
            long groupId = post("groupChat/createGroupChat", "{\"userId\":" + bob.userId + ",\"groupChatName\":\"Sweets\","
                    + "\"gameId\":\"com.king.candycrushsaga\",\"groupChatType\":1,\"memberIds\":[]}").getLong("groupChatId");
            AppDriver d = GroupChatTest.startWithGame();
            List<Integer> invited = new ArrayList<Integer>();
            invited.add(StoredSessionApp.userId);
            bob.send(ChatPacketFactory.buildGroupInvite(groupId, invited, new ArrayList<Integer>(), null));

            Activity main = d.runUntil(MainActivity.class, 1000);
            View tab = shadowOf(shadowOf((TabHost) main.findViewById(ViewIds.tabhost)).getCurrentTabSpec()).getContentView();
            View requests = tab.findViewById(ViewIds.pk_request_all);
            assertNotNull(d.runUntil(a -> requests.getVisibility() == View.VISIBLE, 10000));
            requests.findViewById(ViewIds.friendrequest).performClick();
            Activity invitations = d.runUntil(GroupRequestActivity.class, 5000);
            ListView list = (ListView) invitations.findViewById(ViewIds.pg_contact_select_result);
            assertNotNull(d.runUntil(a -> AppDriver.texts(list).contains("Bob邀请你加入团"), 10000));
            list.getAdapter().getView(0, null, list).findViewById(ViewIds.buttonRefuse).performClick();
            PacketReader declined = bob.next(124, 16, 5000);
            assertEquals(groupId, declined.readLong());
            declined.readLong();
            assertEquals(bob.userId, declined.readInt());
            assertEquals(StoredSessionApp.userId, declined.readInt());
            assertNotNull(d.runUntil(a -> invitations.isFinishing(), 10000));
        }
    }
}
