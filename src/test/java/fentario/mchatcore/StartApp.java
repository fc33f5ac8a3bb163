package fentario.mchatcore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, not a test: runs the stand-in server, then the app from its launcher
 * intent, printing each screen it reaches. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

    @Test
    public void start() {
        AppDriver driver = new AppDriver(true);
        driver.launch();
        driver.runUntil(a -> false, Long.getLong("start.seconds", 20) * 1000);
    }
}
