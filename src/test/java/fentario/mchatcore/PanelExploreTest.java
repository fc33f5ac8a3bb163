package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fentario.mchatcore.packet.PacketReader;

/** From the panel's explore tab, a player of the game nearby is listed, and a public group of the game is joined. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PanelExploreTest extends AppTest {
    @Test
    public void nearbyPlayerListedAndPublicGroupJoined() throws Exception {
        // Spinners tell a new selection once laid out, as on a device, not at each setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try (ChatPeer kim = ChatPeer.signUp("kim-device", "Kim")) {
            kim.connect(server.socketPort());
            post("game/reportGameList", "{\"userId\":" + kim.userId + ",\"isUpdate\":0,\"add\":[\"" + GroupChatTest.GAME + "\"]}");
            post("friends/getNearbyPeople", "{\"userId\":" + kim.userId + ",\"gender\":0,\"gameId\":\"\",\"latitude\":\"35.70\",\"longtitude\":\"139.70\",\"pn\":0,\"sz\":20}");
            long groupId = GroupJoinTest.makeGroup(kim.userId, "Open raid", 1).getLong("groupChatId");
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);

            GamePanelTest.shown(panel, ViewIds.navigation_public_group).performClick();
            d.pass(500);
            AppDriver.tap(GamePanelTest.shown(panel, ViewIds.explore_player));
            assertNotNull(d.window(v -> GamePanelTest.shownText(v, "Kim") != null, 10000));

            AppDriver.tap(GamePanelTest.shown(panel, ViewIds.title));
            d.pass(500);
            AppDriver.tap(GamePanelTest.shown(panel, ViewIds.explore_group));
            assertNotNull(d.window(v -> GamePanelTest.shownText(v, "Open raid") != null, 10000));
            d.tapRow((ListView) ((PullToRefreshListView) GamePanelTest.shown(panel, ViewIds.grouplist)).getRefreshableView(), 0);
            d.pass(1000);
            GamePanelTest.shown(panel, ViewIds.group_exit).performClick();
            PacketReader joined = kim.next(124, 8, 5000);
            assertNotNull(joined);
            assertEquals(groupId, joined.readLong());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }
}
