package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TabHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameLobbyActivity;

/** The lobby's tutorial shows over the first public groups; its button joins the first one, and it shows no more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class LobbyTutorialTest extends AppTest {

    @Test
    public void tutorialJoinsFirstPublicGroupOnce() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-tutorial-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject dragons = GroupJoinTest.makeGroup(bob.userId, "Dragons", 1);
            AppDriver d = GroupChatTest.startWithGame();
            Dialog tutorial = publicTab(d);
            assertNotNull(tutorial);
            tutorial.findViewById(ViewIds.pk_tutorial_space_bt).performClick();
            assertEquals(dragons.getLong("groupChatId"), bob.next(124, 8, 5000).readLong());

            d.top().finish();
            d.run(500);
            assertNull(publicTab(d));
        }
    }

    /** Opens the game's lobby on its public tab, once it lists a group; returns the tutorial, if one shows. */
    private static Dialog publicTab(AppDriver d) {
        Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GroupChatTest.GAME));
        ((TabHost) lobby.findViewById(ViewIds.tabhost)).setCurrentTab(1);
        d.runUntil(a -> AppDriver.texts(lobby.findViewById(ViewIds.group_list)).contains("Dragons"), 10000);
        Dialog shown = d.dialog(2000);
        return shown != null && shown.findViewById(ViewIds.pk_tutorial_space_bt) != null ? shown : null;
    }
}
