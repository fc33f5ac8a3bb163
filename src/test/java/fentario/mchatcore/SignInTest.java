package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.uinew.SignInActivity;
import fentario.mchatcore.uinew.WelcomeActivity;
import fentario.mchatcore.uinew.WhatsNewActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** An account signs in with its name and password; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTest {

    @Test
    public void signInWithPassword() throws Exception {
        int id = otherUser("first-device", "Owner");
        post("account/register", "{\"userId\":" + id + ",\"userName\":\"owner\",\"pwd\":\"secret99\"}");

        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(WhatsNewActivity.class, 20000).findViewById(ViewIds.pk_whatsnew_bt_skip).performClick();
        d.runUntil(WelcomeActivity.class, 10000).findViewById(ViewIds.account_login).performClick();
        Activity signIn = d.runUntil(SignInActivity.class, 5000);
        ((EditText) signIn.findViewById(ViewIds.account_edit)).setText("owner");
        ((EditText) signIn.findViewById(ViewIds.password_edit)).setText("wrong-one");
        signIn.findViewById(ViewIds.login).performClick();
        assertTrue(d.dialogShows("账号或密码错误。", 10000));
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        ((EditText) signIn.findViewById(ViewIds.password_edit)).setText("secret99");
        signIn.findViewById(ViewIds.login).performClick();
        assertNotNull(d.runUntil(MainActivity.class, 10000));
    }
}
