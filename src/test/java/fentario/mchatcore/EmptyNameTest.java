package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.EditProfileActivity;

/** Editing the profile refuses an empty name: a hint, and the screen stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class EmptyNameTest extends AppTest {

    @Test
    public void emptyNameRefused() throws Exception {
        AppDriver d = new AppDriver(true);
        meTab(d).findViewById(ViewIds.edit_profile).performClick();
        Activity edit = d.runUntil(EditProfileActivity.class, 5000);
        ((EditText) edit.findViewById(ViewIds.pg_edit_profile_input_name)).setText("  ");
        d.tapMenu(edit, ViewIds.dj_menu_ok);
        assertTrue(d.toastShows("请输入你的名字", 5000));
        assertFalse(edit.isFinishing());
        assertEquals("Owner", profile(StoredSessionApp.userId).getString("name"));
    }
}
