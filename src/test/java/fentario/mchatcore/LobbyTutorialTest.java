package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TabHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.GroupInfoActivity;

/** The lobby's tutorial shows over the first public groups; its button joins the first one, whose screen's own tutorial opens the game; the lobby's shows no more. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class LobbyTutorialTest extends AppTest {

    @Test
    public void tutorialsJoinFirstPublicGroupAndOpenGameOnce() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-tutorial-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject dragons = GroupJoinTest.makeGroup(bob.userId, "Dragons", 1);
            AppDriver d = GroupChatTest.startWithGame();
            ComponentName game = new ComponentName(GroupChatTest.GAME, GroupChatTest.GAME + ".Main");
            shadowOf(d.app().getPackageManager()).addActivityIfNotPresent(game);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(d.app().getPackageManager()).addIntentFilterForActivity(game, launcher);
            Dialog tutorial = publicTab(d);
            assertNotNull(tutorial);
            tutorial.findViewById(ViewIds.pk_tutorial_space_bt).performClick();
            assertEquals(dragons.getLong("groupChatId"), bob.next(124, 8, 5000).readLong());

            // The joined group's screen has its own tutorial, whose button opens the game.
            Activity info = d.runUntil(GroupInfoActivity.class, 10000);
            Dialog groupTutorial = d.dialog(3000);
            groupTutorial.findViewById(ViewIds.pk_tutorial_group_bt).performClick();
            d.run(500);
            assertEquals(game, d.otherAppIntent().getComponent());

            info.finish();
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
