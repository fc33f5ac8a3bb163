package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.main.MainActivity;

/** A start with an account that logged in before: the socket logs in and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionTest.StoredSessionApp.class)
public class StoredSessionTest extends AppTest {
    static int userId;

    /** The app as it starts after an earlier login stored its session. */
    public static class StoredSessionApp extends ShellApp {
        @Override
        public void onCreate() {
            try {
                JSONObject reply = post("account/login", "{\"userAgent\":\"stored-session-device\"}");
                userId = reply.getInt("userId");
                instance = this;
                AppConfig.init(this);
                AppConfig.setSession(reply.optString("userName"), userId, reply.getString("pwd"));
                AppConfig.setLoggedIn(true);
                PreferenceUtil.putBoolean(this, "KEY_HAS_SET_NAME_GENDER", true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void storedSessionLogsInAndOpensMain() {
        AppDriver driver = new AppDriver(false);
        driver.launch();
        assertNotNull(driver.runUntil(MainActivity.class, 20000));
        long end = System.currentTimeMillis() + 20000;
        while (!server.isOnline(userId) && System.currentTimeMillis() < end) {
            driver.runUntil(a -> false, 200);
        }
        assertTrue(server.isOnline(userId));
    }
}
