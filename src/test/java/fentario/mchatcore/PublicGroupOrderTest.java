package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameLobbyActivity;

/** The lobby's public groups come most members first, and newest first once sorted by creation time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PublicGroupOrderTest extends AppTest {

    @Test
    public void publicGroupsSortedByMembersOrCreationTime() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-order-device", "Bob");
                ChatPeer carol = ChatPeer.signUp("carol-order-device", "Carol")) {
            String pin = GroupJoinTest.makeGroup(bob.userId, "Busy", 1).getString("groupChatPin");
            post("groupChat/addGroupChatByPin", "{\"userId\":" + carol.userId + ",\"groupChatPin\":\"" + pin
                    + "\",\"gameId\":\"" + GroupChatTest.GAME + "\"}");
            GroupJoinTest.makeGroup(bob.userId, "Fresh", 1);
            AppDriver d = GroupChatTest.startWithGame();
            Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GroupChatTest.GAME));
            ((TabHost) lobby.findViewById(ViewIds.tabhost)).setCurrentTab(1);
            View list = lobby.findViewById(ViewIds.group_list);
            assertNotNull(d.runUntil(a -> before(AppDriver.texts(list), "Busy", "Fresh"), 10000));

            lobby.findViewById(ViewIds.buttonfilter).performClick();
            d.tapDialogItem(1);
            assertNotNull(d.runUntil(a -> before(AppDriver.texts(list), "Fresh", "Busy"), 10000));
        }
    }

    static boolean before(List<String> texts, String first, String second) {
        return texts.contains(first) && texts.contains(second) && texts.indexOf(first) < texts.indexOf(second);
    }
}
