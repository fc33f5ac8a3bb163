package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.pushnotification.PushClient;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.WhatsNewActivity;

/**
 * A first start: the app fetches its settings, shows what's new once, then the welcome screen. The
 * phone has no Google services, so the app does not register for pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest extends AppTest {

    @Test
    public void startReachesWelcome() {
        AppDriver driver = new AppDriver(false);
        driver.launch();
        Activity whatsNew = driver.runUntil(WhatsNewActivity.class, 20000);
        assertNotNull(whatsNew);
        whatsNew.findViewById(ViewIds.pk_whatsnew_bt_skip).performClick();
        assertNotNull(driver.runUntil(WelcomeActivity.class, 10000));
        assertEquals("", PushClient.getInstance().getToken());
    }
}
