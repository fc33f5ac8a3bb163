package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.ChatGroupActivity;
import fentario.mchatcore.uinew.CreateGroupChatActivity;
import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.SelectMulityContactActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameManager;

/** The app's user makes a game group with a friend, both see what is said in it, and the friend leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupChatTest extends AppTest {
    static final String GAME = "com.supercell.clashofclans";

    @Test
    public void groupMadeWithFriendCarriesTextBothWaysUntilFriendLeaves() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = startWithGame();
            Activity chat = createGroup(d, "Clan", bob.userId);
            PacketReader joined = bob.next(124, 8, 5000);
            long groupId = joined.readLong();
            assertEquals(ChatManager.getInstance().getGroup(groupId).name, "Clan");

            ((EditText) chat.findViewById(ViewIds.inputBarInputBox)).setText("Hi clan");
            chat.findViewById(ViewIds.inputBarSend).performClick();
            PacketReader m = bob.next(124, 1, 5000);
            assertEquals(me, m.readInt());
            assertEquals(groupId, m.readLong());
            m.readLong();
            assertEquals(0, m.readByte());
            assertEquals("Hi clan", ChatPeer.text(m));

            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(1024, groupId, -1, "Hello all",
                    AppConfig.getTextNormalColor(), (byte) 0, true, StringUtil.currentTime(), 778L)));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Hello all"), 10000));
            assertTrue(AppDriver.texts(chat).contains("2位团员"));

            bob.send(ChatPacketFactory.buildGroupQuit(groupId));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("1位团员"), 10000));
            assertEquals(List.of(me), memberIds(ChatManager.getInstance().getGroup(groupId)));
        }
    }

    static List<Integer> memberIds(GroupChat group) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object u : group.getSortedMembers()) ids.add(((UserInfo) u).userId);
        return ids;
    }

    /** Starts the app with the game installed, once the app knows it as a supported game. */
    static AppDriver startWithGame() {
        installGame(GAME, "Clash of Clans");
        AppDriver d = new AppDriver(true);
        d.launch();
        assertNotNull(d.runUntil(MainActivity.class, 20000));
        assertNotNull(d.runUntil(a -> GameManager.getInstance().getGame(GAME) != null, 20000));
        return d;
    }

    /** From the game's lobby, makes a group of the name with the friends; returns its chat. */
    static Activity createGroup(AppDriver d, String name, int... friends) {
        Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GAME));
        lobby.findViewById(ViewIds.buttoncreate).performClick();
        Activity select = d.runUntil(SelectMulityContactActivity.class, 5000);
        pick((ExpandableListView) select.findViewById(ViewIds.mulityselelct_expandlistview), friends);
        select.findViewById(ViewIds.next_button).performClick();
        Activity create = d.runUntil(CreateGroupChatActivity.class, 5000);
        ((EditText) create.findViewById(ViewIds.input_edittext)).setText(name);
        d.tapMenu(create, ViewIds.dj_menu_group_create);
        return d.runUntil(ChatGroupActivity.class, 10000);
    }

    /** Ticks the friends in a member picker's friends section. */
    static void pick(ExpandableListView list, int... friends) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int c = 0; c < adapter.getChildrenCount(0); c++) {
            ContactEntry child = (ContactEntry) adapter.getChild(0, c);
            for (int id : friends) {
                if (child.contact.userId == id) {
                    list.performItemClick(adapter.getChildView(0, c, false, null, list),
                            list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c)), 0);
                }
            }
        }
    }
}
