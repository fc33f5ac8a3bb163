package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** The games tab lists the installed games that the server supports, with a badge for a notice, and opens a game's lobby, which launches the game. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GamesTabTest extends AppTest {
    @Test
    public void gamesTabListsSupportedGameWithBadgeAndLobbyLaunchesIt() throws Exception {
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        JSONObject group = GroupJoinTest.makeGroup(me, "Night watch", 2);
        installGame("com.example.notes", "Notes");
        try (ChatPeer bob = ChatPeer.signUp("bob-tab-device", "Bob")) {
            AppDriver d = GroupChatTest.startWithGame();
            ComponentName game = launchable(GroupChatTest.GAME);
            Activity main = d.runUntil(MainActivity.class, 1000);
            View tab = shadowOf(shadowOf((TabHost) main.findViewById(ViewIds.tabhost)).getCurrentTabSpec()).getContentView();
            assertNotNull(d.runUntil(a -> laidOut(tab).contains("Clash of Clans"), 10000));
            assertFalse(laidOut(tab).contains("Notes"));

            post("groupChat/addGroupChatByPin", "{\"userId\":" + bob.userId + ",\"groupChatPin\":\"" + group.getString("groupChatPin")
                    + "\",\"gameId\":\"" + GroupChatTest.GAME + "\"}");
            assertNotNull(d.runUntil(a -> laidOut(tab).contains("Bob申请加入团"), 10000));
            assertNotNull(d.runUntil(a -> main.findViewById(ViewIds.tab_chats_tab_message_count).getVisibility() == View.VISIBLE, 5000));

            ListView games = (ListView) tab.findViewById(ViewIds.chatSessionListView);
            d.tapRow(games, 0);
            Activity lobby = d.runUntil(GameLobbyActivity.class, 5000);
            assertNotNull(d.runUntil(a -> AppDriver.texts(lobby).contains("Night watch"), 10000));
            games.getChildAt(0).findViewById(ViewIds.start).performClick();
            d.run(500);
            assertEquals(game, d.otherAppIntent().getComponent());
        }
    }

    /** The texts of a tab's content, laid out as on the screen (Robolectric keeps it outside the window). */
    static java.util.List<String> laidOut(View tab) {
        tab.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tab.layout(0, 0, 480, 800);
        return AppDriver.texts(tab);
    }

    /** Gives an installed game a launcher screen, as its package declares one; returns that screen. */
    static ComponentName launchable(String packageId) throws Exception {
        ComponentName game = new ComponentName(packageId, packageId + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, launcher);
        return game;
    }
}
