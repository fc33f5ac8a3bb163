package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.GroupInfoActivity;

/** Asking by PIN to join a private group sends its owner a request; once the owner accepts, the group is the user's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PrivateGroupRequestTest extends AppTest {

    @Test
    public void requestToJoinPrivateGroupAcceptedByOwner() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-private-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject group = GroupJoinTest.makeGroup(bob.userId, "Hideout", 2);
            long groupId = group.getLong("groupChatId");
            AppDriver d = GroupChatTest.startWithGame();
            Activity result = GroupJoinTest.findByPin(d, group.getString("groupChatPin"));
            result.findViewById(ViewIds.infoApply).performClick();
            assertNotNull(d.runUntil(GroupInfoActivity.class, 10000));
            PacketReader request = bob.next(124, 21, 5000);
            assertEquals(groupId, request.readLong());
            assertEquals(me, request.readInt());

            bob.send(ChatPacketFactory.buildGroupAction(groupId, me, (byte) 0, null));
            assertNotNull(d.runUntil(a -> ChatManager.getInstance().getGroup(groupId) != null
                    && ChatManager.getInstance().getGroup(groupId).getMemberCount() == 2, 10000));
        }
    }
}
