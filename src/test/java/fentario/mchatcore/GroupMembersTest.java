package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.SelectMulityContactActivity;

/** On the group's info screen the owner removes a member, adds another friend, and then leaves the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupMembersTest extends AppTest {

    @Test
    public void ownerRemovesAndAddsMembersThenLeaves() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-members-device", "Bob");
                ChatPeer carol = ChatPeer.signUp("carol-members-device", "Carol")) {
            PrivateChatTest.befriend(me, bob.userId);
            PrivateChatTest.befriend(me, carol.userId);
            bob.connect(server.socketPort());
            carol.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            Activity info = GroupInfoTest.openInfo(d, GroupChatTest.createGroup(d, "Clan", bob.userId));
            long groupId = bob.next(124, 8, 5000).readLong();

            ListView members = (ListView) info.findViewById(ViewIds.memberlistview);
            for (int row = 0; row < members.getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount(); row++) {
                if (((UserInfo) members.getAdapter().getItem(members.getHeaderViewsCount() + row)).userId == bob.userId) d.tapRow(members, row);
            }
            d.tapDialogItem(1);
            PacketReader removed = bob.next(124, 15, 5000);
            assertEquals(groupId, removed.readLong());
            removed.readLong();
            assertEquals(bob.userId, removed.readInt());
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("团员列表(1)"), 10000));

            info.findViewById(ViewIds.info_add).performClick();
            Activity select = d.runUntil(SelectMulityContactActivity.class, 5000);
            GroupChatTest.pick((ExpandableListView) select.findViewById(ViewIds.mulityselelct_expandlistview), carol.userId);
            select.findViewById(ViewIds.next_button).performClick();
            d.runUntil(a -> a == info, 5000);
            PacketReader joined = carol.next(124, 8, 5000);
            assertEquals(groupId, joined.readLong());
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("团员列表(2)"), 10000));

            info.findViewById(ViewIds.info_exit).performClick();
            assertNotNull(d.runUntil(a -> info.isFinishing() && ChatManager.getInstance().getGroup(groupId) == null, 10000));
            PacketReader left = carol.next(124, 9, 5000);
            assertEquals(groupId, left.readLong());
            left.readLong();
            assertEquals(me, left.readInt());
        }
    }
}
