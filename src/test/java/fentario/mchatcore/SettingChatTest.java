package fentario.mchatcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.uinew.SettingChatActivity;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** Auto-saving photos, switched off on the chat settings screen, stays off when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class SettingChatTest extends AppTest {

    @Test
    public void autoSavePhotosSwitchedOffStaysOff() {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity settings = settings(d);
        settings.findViewById(ViewIds.pg_settings_chat_settings).performClick();
        Activity chat = d.runUntil(SettingChatActivity.class, 5000);
        assertTrue(((CheckBoxExpend) chat.findViewById(ViewIds.pg_settings_save_photo)).isChecked());
        ((ViewGroup) chat.findViewById(ViewIds.pg_settings_save_photo)).getChildAt(0).performClick();
        assertFalse(AppConfig.isAutoSavePhoto());
        chat.finish();
        d.runUntil(SettingsActivity.class, 5000).findViewById(ViewIds.pg_settings_chat_settings).performClick();
        Activity again = d.runUntil(a -> a instanceof SettingChatActivity && a != chat, 5000);
        assertFalse(((CheckBoxExpend) again.findViewById(ViewIds.pg_settings_save_photo)).isChecked());
    }

    static Activity settings(AppDriver d) {
        d.tapMenu(d.runUntil(MainActivity.class, 20000), ViewIds.dj_menu_setting);
        return d.runUntil(SettingsActivity.class, 5000);
    }
}
