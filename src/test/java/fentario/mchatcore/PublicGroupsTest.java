package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.GroupInfoActivity;
import fentario.mchatcore.uinew.SearchPublicGroupActivity;

/** The lobby's public tab lists a game's public groups; one found by name is joined from the search (offline, the search says so and blocks nothing). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PublicGroupsTest extends AppTest {

    @Test
    public void publicGroupsListedAndOneFoundByNameJoined() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-public-device", "Bob")) {
            bob.connect(server.socketPort());
            JSONObject dragons = GroupJoinTest.makeGroup(bob.userId, "Dragons", 1);
            GroupJoinTest.makeGroup(bob.userId, "Knights", 1);
            GroupJoinTest.makeGroup(bob.userId, "Secret", 2);
            AppDriver d = GroupChatTest.startWithGame();
            Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GroupChatTest.GAME));
            ((TabHost) lobby.findViewById(ViewIds.tabhost)).setCurrentTab(1);
            View tab = lobby.findViewById(ViewIds.group_list);
            assertNotNull(d.runUntil(a -> AppDriver.texts(tab).contains("Knights") && AppDriver.texts(tab).contains("Dragons"), 10000));
            assertFalse(AppDriver.texts(tab).contains("Secret"));

            lobby.findViewById(ViewIds.buttonsearch).performClick();
            Activity search = d.runUntil(SearchPublicGroupActivity.class, 5000);
            ((EditText) search.findViewById(ViewIds.publicedittext)).setText("drag");
            // Offline, the search tells so and leaves the screen free.
            ConnectivityManager cm = (ConnectivityManager) d.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            UnsentRetryTest.networkDown(d);
            search.findViewById(ViewIds.publicsearchbutton).performClick();
            d.run(500);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(cm).setActiveNetworkInfo(network);
            d.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertNotNull(d.runUntil(a -> server.isOnline(StoredSessionApp.userId), 20000));
            search.findViewById(ViewIds.publicsearchbutton).performClick();
            View results = search.findViewById(ViewIds.publicresultlist);
            assertNotNull(d.runUntil(a -> AppDriver.texts(results).contains("Dragons"), 10000));
            assertFalse(AppDriver.texts(results).contains("Knights"));
            for (TextView apply : AppDriver.views(results, TextView.class)) {
                if (apply.getTag() instanceof GroupChat) apply.performClick();
            }
            assertNotNull(d.runUntil(GroupInfoActivity.class, 10000));
            PacketReader joined = bob.next(124, 8, 5000);
            assertEquals(dragons.getLong("groupChatId"), joined.readLong());
        }
    }
}
