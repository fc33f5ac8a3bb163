package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.GameNotificationAcitivity;
import fentario.mchatcore.uinew.GroupInfoActivity;

/** A player who is no friend invites the user into a group; the user agrees among the game's group notices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupInvitationTest extends AppTest {

    @Test
    public void invitationFromStrangerAccepted() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-invite-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject group = GroupJoinTest.makeGroup(bob.userId, "Wolves", 1);
            long groupId = group.getLong("groupChatId");
            AppDriver d = GroupChatTest.startWithGame();
            List<Integer> invited = new ArrayList<Integer>();
            invited.add(StoredSessionApp.userId);
            bob.send(ChatPacketFactory.buildGroupInvite(groupId, invited, new ArrayList<Integer>(), null));
            Activity notices = d.open(new Intent(d.app(), GameNotificationAcitivity.class).putExtra("_game_id", GroupChatTest.GAME));
            ListView list = (ListView) notices.findViewById(ViewIds.notification_list);
            assertNotNull(d.runUntil(a -> AppDriver.texts(list).contains("Bob邀请你加入团"), 10000));
            list.getAdapter().getView(0, null, list).findViewById(ViewIds.button_yes).performClick();
            d.pass(3000);
            assertNotNull(d.runUntil(GroupInfoActivity.class, 10000));
            PacketReader joined = bob.next(124, 8, 5000);
            assertEquals(groupId, joined.readLong());
            assertEquals(2, ChatManager.getInstance().getGroup(groupId).getMemberCount());
        }
    }
}
