package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** The main screen: both tabs, the new-chat and settings menu, and a notification's tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class MainScreenTest extends AppTest {

    @Test
    public void tabsAndMenu() throws Exception {
        AppDriver d = new AppDriver(true);
        assertTrue(AppDriver.texts(meTab(d)).contains("Owner"));
        Activity main = d.top();
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("游戏", "我")));

        d.tapMenu(main, ViewIds.dj_menu_new_chat);
        d.tapDialogItem(0);
        d.runUntil(ContactSelectActivity.class, 5000).finish();
        d.tapMenu(d.runUntil(MainActivity.class, 5000), ViewIds.dj_menu_setting);
        d.runUntil(SettingsActivity.class, 5000).finish();

        // A notification opens the main screen on its first tab.
        ShellApp.mainPendingIntent().send();
        TabHost tabs = (TabHost) main.findViewById(ViewIds.tabhost);
        assertEquals(main, d.runUntil(a -> tabs.getCurrentTab() == 0, 5000));
    }
}
