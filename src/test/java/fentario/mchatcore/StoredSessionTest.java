package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.main.MainActivity;

/** A start with an account that logged in before: the socket logs in and the main screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StoredSessionTest extends AppTest {

    @Test
    public void storedSessionLogsInAndOpensMain() {
        AppDriver driver = new AppDriver(false);
        driver.launch();
        assertNotNull(driver.runUntil(MainActivity.class, 20000));
        long end = System.currentTimeMillis() + 20000;
        while (!server.isOnline(StoredSessionApp.userId) && System.currentTimeMillis() < end) {
            driver.runUntil(a -> false, 200);
        }
        assertTrue(server.isOnline(StoredSessionApp.userId));
    }
}
