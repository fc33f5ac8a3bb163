package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.pk.logic.report2.GameManager;

/** Switching from one supported game to another moves the panel to the new game, still playing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GameSwitchTest extends AppTest {
    static final String OTHER = "com.king.candycrushsaga";

    @Test
    public void panelFollowsTheGameSwitchedTo() {
        installGame(OTHER, "Candy Crush Saga");
        AppDriver d = GroupChatTest.startWithGame();
        assertNotNull(d.runUntil(a -> GameManager.getInstance().getGame(OTHER) != null, 10000));
        GamePanelTest.playGame(d);
        assertEquals(GroupChatTest.GAME, PreferenceUtil.getString(d.app(), "KEY_PLAYING_GAME_ID", ""));

        d.onTop(new ComponentName(OTHER, OTHER + ".Main"));
        d.pass(3000);
        assertTrue(GameManager.getInstance().isPlaying());
        assertEquals(OTHER, PreferenceUtil.getString(d.app(), "KEY_PLAYING_GAME_ID", ""));
        assertNotNull(d.window(v -> v.findViewById(ViewIds.home_button) != null, 3000));
    }
}
