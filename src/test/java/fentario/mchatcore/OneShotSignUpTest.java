package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.uinew.NameGenderActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.WhatsNewActivity;

/** One tap on the welcome screen signs a new device up; the new user then sets a name. */
@RunWith(RobolectricTestRunner.class)
public class OneShotSignUpTest extends AppTest {

    @Test
    public void oneTapSignsUp() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(WhatsNewActivity.class, 20000).findViewById(ViewIds.pk_whatsnew_bt_skip).performClick();
        d.runUntil(WelcomeActivity.class, 10000).findViewById(ViewIds.one_shot_singup).performClick();
        assertNotNull(d.runUntil(NameGenderActivity.class, 10000));
        String agent = JSONObject.quote(AppConfig.getUserAgent());
        assertEquals(1, post("account/getDeviceBindStatus", "{\"userAgent\":" + agent + "}").getInt("bindStatus"));
    }
}
