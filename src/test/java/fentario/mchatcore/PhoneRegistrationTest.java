package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.uinew.NameGenderActivity;
import fentario.mchatcore.uinew.RecommendUsersActivity;
import fentario.mchatcore.uinew.VerifySmsCodeActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A new phone number registers: code by SMS (one wrong code first), name and gender, friends. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegistrationTest extends AppTest {

    @Test
    public void newNumberRegistersToMainScreen() throws Exception {
        otherUser("peer-device", "Peer");
        AppDriver d = new AppDriver(true);
        requestCode(d, "2025550123").findViewById(ViewIds.autoVerifyEnterMyself).performClick();
        Activity verify = d.runUntil(VerifySmsCodeActivity.class, 5000);
        String code = server.lastCode("12025550123");
        ((EditText) verify.findViewById(ViewIds.verifyEditAuthorizationCode)).setText(code.equals("0000") ? "1111" : "0000");
        d.run(2000);
        d.tapDialog(DialogInterface.BUTTON_POSITIVE);
        ((EditText) verify.findViewById(ViewIds.verifyEditAuthorizationCode)).setText(code);
        Activity profile = d.runUntil(NameGenderActivity.class, 10000);
        ((EditText) profile.findViewById(ViewIds.nameberGenderInputName)).setText("Tester");
        profile.findViewById(ViewIds.nameberGenderInputGender).performClick();
        d.tapDialogItem(0);
        profile.findViewById(ViewIds.nameberGenderButtonNext).performClick();
        Activity recommend = d.runUntil(RecommendUsersActivity.class, 10000);
        ListView users = (ListView) recommend.findViewById(ViewIds.recommend_users);
        d.runUntil(a -> users.getCount() > 0, 10000);
        users.performItemClick(users.getChildAt(0), 0, users.getItemIdAtPosition(0));
        recommend.findViewById(ViewIds.next).performClick();
        assertNotNull(d.runUntil(MainActivity.class, 10000));
    }
}
