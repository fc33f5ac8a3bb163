package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentario.mchatcore.uinew.NameGenderActivity;

/** The verification SMS arrives and the waiting screen reads the code from it by itself. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeRegistrationTest extends AppTest {

    @Test
    public void codeIsReadFromTheSms() {
        AppDriver d = new AppDriver(true);
        assertNotNull(requestCode(d, "2025550177"));
        d.receiveSms("15550001111", server.lastSmsText("12025550177"));
        assertNotNull(d.runUntil(NameGenderActivity.class, 10000));
    }
}
