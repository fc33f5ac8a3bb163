package fentario.mchatcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.PluginSettingActivity;
import fentario.mchatcore.uinew.PluginSingleSettingActivity;
import fentario.pk.logic.report2.GameManager;

/** A game switched off in the plug-in settings gets no in-game panel; switched on again from its lobby's settings, it does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PluginSettingsTest extends AppTest {
    static final String GAME = GroupChatTest.GAME;

    @Test
    public void gameSwitchedOffGetsNoPanelUntilSwitchedOn() {
        AppDriver d = GroupChatTest.startWithGame();
        SettingChatTest.settings(d).findViewById(ViewIds.pg_settings_plugin_settings).performClick();
        Activity plugin = d.runUntil(a -> a instanceof PluginSettingActivity && AppDriver.texts(a).contains("Clash of Clans"), 5000);
        ((ListView) plugin.findViewById(ViewIds.gamelist)).getChildAt(0).performClick();
        assertFalse(GameManager.getInstance().getGame(GAME).pluginOpen);
        d.onTop(new ComponentName(GAME, GAME + ".Main"));
        assertNull(d.window(v -> v.findViewById(ViewIds.home_button) != null, 5000));

        d.onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
        d.pass(1000);
        Activity lobby = d.open(new Intent(d.app(), GameLobbyActivity.class).putExtra("EXTRA_NAME", GAME));
        d.tapMenu(lobby, ViewIds.setting);
        d.runUntil(PluginSingleSettingActivity.class, 5000).findViewById(ViewIds.system_msg_notice).performClick();
        assertTrue(GameManager.getInstance().getGame(GAME).pluginOpen);
        assertNotNull(GamePanelTest.playGame(d));
    }
}
