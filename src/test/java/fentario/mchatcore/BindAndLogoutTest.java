package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.BindAccountActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** A phone or one-shot account binds a name and password, then logs out to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class BindAndLogoutTest extends AppTest {

    @Test
    public void bindThenLogOut() throws Exception {
        AppDriver d = new AppDriver(true);
        View me = meTab(d);
        me.findViewById(ViewIds.right_button).performClick();
        Activity bind = d.runUntil(BindAccountActivity.class, 5000);
        ((EditText) bind.findViewById(ViewIds.account_edit)).setText("player1");
        ((EditText) bind.findViewById(ViewIds.password_edit)).setText("secret99");
        ((EditText) bind.findViewById(ViewIds.password_confirm_edit)).setText("secret99");
        bind.findViewById(ViewIds.button_bind).performClick();
        assertNotNull(d.runUntil(MainActivity.class, 10000));
        assertEquals(StoredSessionApp.userId, post("account/login",
                "{\"userName\":\"player1\",\"pwd\":\"" + StringUtil.toFileName("secret99") + "\"}").getInt("userId"));

        me.findViewById(ViewIds.pg_logout).performClick();
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(d.runUntil(WelcomeActivity.class, 10000));
    }
}
