package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.CountrySelectActivity;
import fentario.mchatcore.uinew.EditProfileActivity;
import fentario.mchatcore.uinew.EditStatus;
import fentario.mchatcore.uinew.main.MainActivity;

/**
 * On the me tab a new status and a new profile (name, gender, birthday, country, e-mail) are
 * saved, and show again when the app is opened again; the invite text carries the PK number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ProfileEditTest extends AppTest {

    @Test
    public void statusAndNameSaved() throws Exception {
        AppDriver d = new AppDriver(true);
        View me = meTab(d);
        me.findViewById(ViewIds.status).performClick();
        Activity status = d.runUntil(EditStatus.class, 5000);
        ((EditText) status.findViewById(ViewIds.edit_text)).setText("Playing all day");
        d.tapMenu(status, ViewIds.dj_menu_ok);
        assertNotNull(d.runUntil(a -> AppDriver.texts(me).contains("Playing all day"), 10000));
        me.findViewById(ViewIds.edit_profile).performClick();
        Activity edit = d.runUntil(EditProfileActivity.class, 5000);
        ((EditText) edit.findViewById(ViewIds.pg_edit_profile_input_name)).setText("New Name");
        edit.findViewById(ViewIds.pg_edit_profile_radiogroup_gender).performClick();
        d.tapDialogItem(1);
        edit.findViewById(ViewIds.pg_edit_profile_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) d.dialog(5000);
        date.updateDate(2000, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(ViewIds.pg_edit_profile_current_location).performClick();
        Activity countries = d.runUntil(CountrySelectActivity.class, 5000);
        ((ListView) ((ViewGroup) countries.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 0);
        d.runUntil(EditProfileActivity.class, 5000);
        ((EditText) edit.findViewById(ViewIds.pg_edit_profile_input_email)).setText("owner@example.com");
        d.tapMenu(edit, ViewIds.dj_menu_ok);
        d.runUntil(MainActivity.class, 10000).finish();
        JSONObject saved = profile(StoredSessionApp.userId);
        assertEquals(2, saved.getInt("gender"));
        assertEquals("CN", saved.getString("countryId"));
        assertEquals("owner@example.com", saved.getString("email"));
        assertEquals(2000, 1900 + new Date(saved.getLong("birthday") * 1000).getYear());

        View again = meTab(d);
        assertNotNull(d.runUntil(a -> AppDriver.texts(again).containsAll(Arrays.asList("New Name", "Playing all day")), 10000));
        again.findViewById(ViewIds.invite_user).performClick();
        d.run(100);
        Intent invite = d.otherAppIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith("100001"));
    }
}
