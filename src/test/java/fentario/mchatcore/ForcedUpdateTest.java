package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.main.MainActivity;

/** The running version is no longer served: the app asks for the update, and updating leaves the app for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ForcedUpdateTest extends AppTest {
    private static final String URL = "http://127.0.0.1:18080/download/mchat-1.1.0.apk";

    @BeforeClass
    public static void releaseNewVersion() {
        server.release("1.1.0", "1.1.0", URL, "新的聊天界面");
    }

    @Test
    public void forcedUpdateOpensTheDownload() {
        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(MainActivity.class, 20000);
        AlertDialog update = (AlertDialog) d.dialog(10000);
        assertTrue(AppDriver.texts(update.getWindow().getDecorView()).contains("新的聊天界面"));
        assertEquals("退出", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download opens over the home screen.
        assertEquals(URL, shadowOf(d.app()).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(d.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
