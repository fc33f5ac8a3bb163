package fentario.mchatcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fentario.mchatcore.PreferenceUtil;

/** Phone verification limits: five numbers a day, the newest active, longer waits per resend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodeLimitStoreTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final CodeLimitStore store = CodeLimitStore.getInstance();

    @Test
    public void fiveNumbersADayAndTheNewestIsActive() {
        for (int i = 0; i < 5; i++) {
            assertFalse(store.isLimitReached(context));
            store.addPhoneNumber(context, "1202555010" + i);
        }
        assertTrue(store.isLimitReached(context));
        assertNull(store.addPhoneNumber(context, "12025550199"));
        assertEquals("12025550104", store.getActiveRecord(context).phoneNumber);
    }

    @Test
    public void eachResendWaitsLongerAndIsKept() {
        PhoneVerifyState record = store.addPhoneNumber(context, "12025550123");
        assertEquals(180, record.maxWaitSeconds());
        record.resentCodeTimes++;
        record.verifyCodeTimes = 2;
        store.updateRecord(context, record);
        PhoneVerifyState active = store.getActiveRecord(context);
        assertEquals(360, active.maxWaitSeconds());
        assertEquals(2, active.verifyCodeTimes);
        assertTrue(active.remainingSeconds() > 350);
    }

    @Test
    public void aNewDayStartsOver() {
        PreferenceUtil.putString(context, "KEY_NUBMER_CODE_LIMIT_JSON",
                "{\"date\":\"2001-01-01\",\"dataArray\":[{\"mPhoneNumber\":\"1\"},{\"mPhoneNumber\":\"2\"},"
                + "{\"mPhoneNumber\":\"3\"},{\"mPhoneNumber\":\"4\"},{\"mPhoneNumber\":\"5\"}]}");
        assertFalse(store.isLimitReached(context));
    }
}
