package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.StoryCreateActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A story with neither text nor picture is refused; the screen stays for another try. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StoryEmptyTest extends AppTest {

    @Test
    public void emptyStoryIsNotPosted() throws Exception {
        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(MainActivity.class, 20000);
        Activity create = d.open(new Intent(d.app(), StoryCreateActivity.class));
        ((View) create.findViewById(ViewIds.action_png).getParent()).performClick();
        assertNull(d.dialog(3000));
        assertFalse(create.isFinishing());
        assertEquals(0, post("activity/getNewActivities", "{\"userId\":" + StoredSessionApp.userId + "}")
                .getJSONArray("activities").length());
    }
}
