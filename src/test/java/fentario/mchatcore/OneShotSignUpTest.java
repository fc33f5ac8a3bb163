package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.uinew.NameGenderActivity;
import fentario.mchatcore.uinew.RecommendUsersActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.WhatsNewActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** One tap on the welcome screen signs a new device up; the new user then sets a name, and the tap's statistics reach the server. */
@RunWith(RobolectricTestRunner.class)
public class OneShotSignUpTest extends AppTest {

    @Test
    public void oneTapSignsUp() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(WhatsNewActivity.class, 20000).findViewById(ViewIds.pk_whatsnew_bt_skip).performClick();
        d.runUntil(WelcomeActivity.class, 10000).findViewById(ViewIds.one_shot_singup).performClick();
        Activity profile = d.runUntil(NameGenderActivity.class, 10000);
        ((EditText) profile.findViewById(ViewIds.nameberGenderInputName)).setText("Tapper");
        profile.findViewById(ViewIds.nameberGenderInputGender).performClick();
        d.tapDialogItem(0);
        profile.findViewById(ViewIds.nameberGenderButtonNext).performClick();
        d.runUntil(RecommendUsersActivity.class, 10000).findViewById(ViewIds.next).performClick();
        d.runUntil(MainActivity.class, 10000);
        String agent = JSONObject.quote(AppConfig.getUserAgent());
        assertEquals(1, post("account/getDeviceBindStatus", "{\"userAgent\":" + agent + "}").getInt("bindStatus"));
        // The tap's statistics event, logged before there was an account, goes up without a user once logged in.
        d.runUntil(a -> server.statIdsOf(0).contains(21078), 15000);
        assertTrue(server.statIdsOf(0).contains(21078));
    }
}
