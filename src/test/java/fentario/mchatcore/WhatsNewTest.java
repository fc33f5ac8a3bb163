package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.WhatsNewActivity;

/** Paging past the what's-new pages reaches the welcome screen; the next start goes there without them. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest extends AppTest {

    @Test
    public void pagesLeadToWelcomeOnce() {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity whatsNew = d.runUntil(WhatsNewActivity.class, 20000);
        ViewPager pager = (ViewPager) whatsNew.findViewById(ViewIds.pk_whatsnew_viewpager);
        pager.setCurrentItem(1);
        d.pass(500);
        assertTrue(d.top() instanceof WhatsNewActivity);
        pager.setCurrentItem(2);
        d.pass(500);
        assertNotNull(d.runUntil(WelcomeActivity.class, 5000));

        d.launch();
        d.run(3000);
        assertTrue(d.top() instanceof WelcomeActivity);
        assertEquals(1, d.screens.stream().filter(a -> a instanceof WhatsNewActivity).count());
    }
}
