package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.pk.logic.report2.GameManager;

/** The panel's settings: silence marks the panel's button; hiding the button, once confirmed, closes the panel for the game for good. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PanelSettingsTest extends AppTest {
    static final String GAME = GroupChatTest.GAME;

    @Test
    public void silenceShowsOnButtonAndHiddenButtonClosesPanel() {
        AppDriver d = GroupChatTest.startWithGame();
        View panel = GamePanelTest.playGame(d);
        GamePanelTest.shown(panel, ViewIds.navigation_setting).performClick();
        d.pass(500);

        assertEquals(View.GONE, panel.findViewById(ViewIds.home_status).getVisibility());
        GamePanelTest.shown(panel, ViewIds.silence).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(ViewIds.home_status).getVisibility());

        GamePanelTest.shown(panel, ViewIds.hide_home_button).performClick();
        d.pass(300);
        AppDriver.tap(GamePanelTest.shownText(panel, "确认"));
        assertTrue(d.dialogShows("你可以在PK主应用的游戏内PK话筒设置里重新打开。", 3000));
        assertNull(d.window(v -> v.findViewById(ViewIds.home_button) != null, 0));
        assertFalse(GameManager.getInstance().getGame(GAME).pluginOpen);

        d.onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        d.pass(1000);
        d.onTop(new ComponentName(GAME, GAME + ".Main"));
        assertNull(d.window(v -> v.findViewById(ViewIds.home_button) != null, 3000));
    }
}
