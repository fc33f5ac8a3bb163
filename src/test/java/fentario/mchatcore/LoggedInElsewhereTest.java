package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** The account logs in on another device: this one is sent to the welcome screen, told why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class LoggedInElsewhereTest extends AppTest {

    @Test
    public void loginElsewhereBringsWelcomeWithReason() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        assertNotNull(d.runUntil(MainActivity.class, 20000));
        long end = System.currentTimeMillis() + 20000;
        while (!server.isOnline(StoredSessionApp.userId) && System.currentTimeMillis() < end) {
            d.run(200);
        }
        try (ChatPeer other = new ChatPeer(StoredSessionApp.userId, StoredSessionApp.pwd)) {
            other.connect(server.socketPort());
            assertNotNull(d.runUntil(WelcomeActivity.class, 10000));
            assertTrue(AppDriver.texts(d.dialog(5000).getWindow().getDecorView()).contains("你在另外一台设备上登陆了此帐号。"));
        }
    }
}
