package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.AboutActivity;
import fentario.mchatcore.uinew.BlockListActivity;
import fentario.mchatcore.uinew.SettingsActivity;

/** From the settings screen, about names the app's version and the block list lists who is blocked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class AboutAndBlockListTest extends AppTest {

    @Test
    public void aboutAndBlockListOpenFromSettings() throws Exception {
        int eve = otherUser("blocked-eve-device", "Eve");
        post("block/blockUsers", "{\"userId\":" + StoredSessionApp.userId + ",\"targetIds\":[" + eve + "]}");
        AppDriver d = new AppDriver(true);
        d.launch();
        SettingChatTest.settings(d).findViewById(ViewIds.pg_settings_about).performClick();
        Activity about = d.runUntil(AboutActivity.class, 5000);
        assertTrue(AppDriver.texts(about).contains("版本号" + d.app().getPackageManager().getPackageInfo(d.app().getPackageName(), 0).versionName));
        about.finish();
        d.runUntil(SettingsActivity.class, 5000).findViewById(ViewIds.pg_settings_block_list).performClick();
        assertNotNull(d.runUntil(a -> a instanceof BlockListActivity && AppDriver.texts(a).contains("Eve"), 10000));
    }
}
