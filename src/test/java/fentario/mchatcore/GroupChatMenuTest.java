package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.uinew.SelectMulityContactActivity;
import fentario.mchatcore.util.StringUtil;

/** From a group chat's menu the user turns the group's notices off, clears the chat (kept when the user cancels) and adds a friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GroupChatMenuTest extends AppTest {

    @Test
    public void chatMenuMutesClearsAndAddsMember() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-chat-menu-device", "Bob");
                ChatPeer carol = ChatPeer.signUp("carol-chat-menu-device", "Carol")) {
            PrivateChatTest.befriend(me, bob.userId);
            PrivateChatTest.befriend(me, carol.userId);
            bob.connect(server.socketPort());
            carol.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            Activity chat = GroupChatTest.createGroup(d, "Clan", bob.userId);
            long groupId = bob.next(124, 8, 5000).readLong();

            d.tapMenu(chat, ViewIds.pk_message_notice);
            assertNotNull(d.runUntil(a -> !ChatManager.getInstance().getGroup(groupId).notifyEnabled, 10000));
            assertEquals(0, post("groupChat/getSettings", "{\"userId\":" + me + ",\"groupChatIds\":[\"" + groupId + "\"]}")
                    .getJSONObject("allowGroupChatPushMsg").getInt(String.valueOf(groupId)));

            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(1024, groupId, -1, "Hello all",
                    AppConfig.getTextNormalColor(), (byte) 0, true, StringUtil.currentTime(), 781L)));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Hello all"), 10000));
            d.tapMenu(chat, ViewIds.dj_menu_clear);
            d.tapDialog(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(MessageStore.getInstance().getMessagesBySessionBefore(1, groupId, Integer.MAX_VALUE).isEmpty());
            d.tapMenu(chat, ViewIds.dj_menu_clear);
            d.tapDialog(DialogInterface.BUTTON_POSITIVE);
            assertNotNull(d.runUntil(a -> !AppDriver.texts(chat).contains("Hello all"), 10000));

            d.tapMenu(chat, ViewIds.dj_menu_add);
            Activity select = d.runUntil(SelectMulityContactActivity.class, 5000);
            GroupChatTest.pick((ExpandableListView) select.findViewById(ViewIds.mulityselelct_expandlistview), carol.userId);
            select.findViewById(ViewIds.next_button).performClick();
            d.runUntil(a -> a == chat, 5000);
            assertEquals(groupId, carol.next(124, 8, 5000).readLong());
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("3位团员"), 10000));
        }
    }
}
