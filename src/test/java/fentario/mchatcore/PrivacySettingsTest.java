package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.ui.widget.CheckBoxExpend;
import fentario.mchatcore.uinew.SettingPrivacyActivity;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** Privacy switches set on the settings screen reach the server, none undoing another, and stay set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PrivacySettingsTest extends AppTest {
    private static final String ME = "{\"userAgent\":\"stored-session-device\"}";

    @Test
    public void privacySwitchesAreWhatTheServerHolds() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity privacy = openPrivacy(d, d.runUntil(MainActivity.class, 20000));
        // Nearby players may no longer find the user (sent a second after the tap); then hide
        // from search and last seen.
        ((ViewGroup) privacy.findViewById(ViewIds.pg_settings_hide_in_nearby)).getChildAt(0).performClick();
        d.pass(1500);
        d.runUntil(a -> call("account/login", ME).optInt("hideLocation") == 1, 10000);
        // Each switch is kept once the server has taken it.
        ((CheckBox) privacy.findViewById(ViewIds.pg_settings_hide_from_search)).performClick();
        d.runUntil(a -> PreferenceUtil.getString(a, "KEY_HIDE_NAME_CONFIG", "0").equals("1"), 10000);
        ((CheckBox) privacy.findViewById(ViewIds.pg_settings_hide_lastseen)).performClick();
        d.runUntil(a -> PreferenceUtil.getString(a, "KEY_HIDE_LASTSEEN_CONFIG", "0").equals("1"), 10000);
        JSONObject held = call("profile/getSettings", "{\"userId\":" + StoredSessionApp.userId + "}");
        assertEquals(1, held.getInt("hideName"));
        assertEquals(0, held.getInt("hideEmail"));
        assertEquals(1, held.getInt("hideLastSeen"));
        assertEquals(1, call("account/login", ME).getInt("hideLocation"));

        // A restart reads the stored settings anew: the screen shows what the server holds.
        privacy.finish();
        d.run(200);
        Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
        AppConfig.init(d.app());
        privacy = openPrivacy(d, d.top());
        assertTrue(((CheckBox) privacy.findViewById(ViewIds.pg_settings_hide_from_search)).isChecked());
        assertFalse(((CheckBox) privacy.findViewById(ViewIds.pg_settings_hide_email)).isChecked());
        assertTrue(((CheckBox) privacy.findViewById(ViewIds.pg_settings_hide_lastseen)).isChecked());
        assertFalse(((CheckBoxExpend) privacy.findViewById(ViewIds.pg_settings_hide_in_nearby)).isChecked());
    }

    private static Activity openPrivacy(AppDriver d, Activity from) {
        if (!(from instanceof SettingsActivity)) {
            d.tapMenu(from, ViewIds.dj_menu_setting);
        }
        Activity settings = d.runUntil(SettingsActivity.class, 5000);
        settings.findViewById(ViewIds.pg_settings_privacy_settings).performClick();
        return d.runUntil(a -> a instanceof SettingPrivacyActivity && a != from, 5000);
    }

    private static JSONObject call(String path, String json) {
        try {
            return post(path, json);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
