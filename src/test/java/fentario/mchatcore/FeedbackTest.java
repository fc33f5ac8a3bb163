package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fentario.mchatcore.uinew.FeedbackActivity;
import fentario.mchatcore.uinew.SettingsActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** Feedback from the settings screen: a blank one is refused on the phone, a written one reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class FeedbackTest extends AppTest {

    @Test
    public void blankFeedbackIsNotSent() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        d.tapMenu(d.runUntil(MainActivity.class, 20000), ViewIds.dj_menu_setting);
        d.runUntil(SettingsActivity.class, 5000).findViewById(ViewIds.pg_settings_feedback).performClick();
        Activity feedback = d.runUntil(FeedbackActivity.class, 5000);
        EditText text = (EditText) feedback.findViewById(ViewIds.edit_text);
        text.setText("   ");
        d.tapMenu(feedback, ViewIds.dj_menu_ok);
        d.run(1000);
        assertEquals("请输入反馈。", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), server.feedbackOf(StoredSessionApp.userId));

        text.setText("The map is slow");
        d.tapMenu(feedback, ViewIds.dj_menu_ok);
        assertNotNull(d.runUntil(a -> feedback.isFinishing(), 10000));
        assertEquals(Collections.singletonList("The map is slow"), server.feedbackOf(StoredSessionApp.userId));
        assertTrue(ShadowToast.showedToast("谢谢你的反馈。"));
    }
}
