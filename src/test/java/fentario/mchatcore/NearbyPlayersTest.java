package fentario.mchatcore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TabHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.pk.logic.report2.GameManager;

/** The players of a game nearby are listed nearest first, measured from where the device is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearbyPlayersTest.App.class)
public class NearbyPlayersTest extends AppTest {
    static final String GAME = "com.mojang.minecraftpe";

    /** The app on a phone with the game installed and only its GPS on. */
    public static class App extends StoredSessionApp {
        @Override
        public void onCreate() {
            PackageInfo game = new PackageInfo();
            game.packageName = GAME;
            game.applicationInfo = new ApplicationInfo();
            game.applicationInfo.packageName = GAME;
            shadowOf(getPackageManager()).installPackage(game);
            shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            super.onCreate();
        }
    }

    /** A user who plays the game and asked for players near the place given. */
    static void player(String device, String name, String latitude, String longitude) throws Exception {
        int id = otherUser(device, name);
        post("game/reportGameList", "{\"userId\":" + id + ",\"isUpdate\":0,\"add\":[\"" + GAME + "\"]}");
        post("friends/getNearbyPeople", "{\"userId\":" + id + ",\"gender\":0,\"gameId\":\"\",\"latitude\":\"" + latitude
                + "\",\"longtitude\":\"" + longitude + "\",\"pn\":0,\"sz\":20}");
    }

    @Test
    public void nearestPlayerFirst() throws Exception {
        player("far-device", "Kim", "1.3521", "103.8198");
        player("near-device", "Jack", "35.70", "139.70");
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.6895);
        tokyo.setLongitude(139.6917);
        tokyo.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(tokyo);
        d.runUntil(a -> GameManager.getInstance().getGame(GAME) != null, 10000);

        Activity lobby = d.open(new Intent(main, GameLobbyActivity.class).putExtra("EXTRA_NAME", GAME));
        ((TabHost) lobby.findViewById(ViewIds.tabhost)).setCurrentTab(2);
        d.runUntil(a -> AppDriver.texts(lobby).contains("Kim"), 10000);
        List<String> texts = AppDriver.texts(lobby);
        assertTrue(texts.indexOf("Jack") >= 0 && texts.indexOf("Jack") < texts.indexOf("Kim"));
    }
}
