package fentario.mchatcore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.SettingNotificationActivity;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** The network drops and comes back: the app goes offline, logs in again and uploads what it logged meanwhile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class NetworkChangeTest extends AppTest {

    @Test
    public void reconnectsAndUploadsStatistics() {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        int me = StoredSessionApp.userId;
        d.runUntil(a -> server.isOnline(me), 20000);
        ConnectivityManager cm = (ConnectivityManager) d.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        UnsentRetryTest.networkDown(d);
        assertFalse(server.isOnline(me));

        // Offline, the user turns the notification sound off (statistics event 21121).
        d.tapMenu(main, ViewIds.dj_menu_setting);
        d.runUntil(SettingsActivity.class, 5000).findViewById(ViewIds.pg_settings_notification).performClick();
        ((ViewGroup) d.runUntil(SettingNotificationActivity.class, 5000).findViewById(ViewIds.pg_settings_sound)).getChildAt(0).performClick();
        assertFalse(AppConfig.isSoundEnabled());

        shadowOf(cm).setActiveNetworkInfo(network);
        d.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        d.runUntil(a -> server.statIdsOf(me).contains(21121), 20000);
        assertTrue(server.isOnline(me));
        assertTrue(server.statIdsOf(me).contains(21121));
    }
}
