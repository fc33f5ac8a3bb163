package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import fentario.mchatcore.ui.PhotoViewActivity;

/** With the phone's storage shared over USB the app keeps its cache inside and takes no photo; mounted again, the camera opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StorageCheckTest extends AppTest {

    @Test
    public void sharedStorageRefusesCameraUntilMounted() {
        AppDriver d = new AppDriver(true);
        View me = meTab(d);
        storage(d, Environment.MEDIA_SHARED, Intent.ACTION_MEDIA_UNMOUNTED);
        assertEquals(StorageChecker.getInstance().getInternalCachePath(), StorageChecker.getInstance().getCachePath());
        me.findViewById(ViewIds.avatar).performClick();
        d.tapDialogItem(0);
        assertTrue(d.dialogShows("请先断开USB连接再进行操作", 5000));
        assertTrue(d.screens.stream().noneMatch(a -> a instanceof PhotoViewActivity));

        d.dialog(0).dismiss();
        storage(d, Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
        assertEquals(StorageChecker.getInstance().getExternalCachePath(), StorageChecker.getInstance().getCachePath());
        me.findViewById(ViewIds.avatar).performClick();
        d.tapDialogItem(0);
        assertNotNull(d.runUntil(PhotoViewActivity.class, 5000));
    }

    /** The phone's storage changes state, as the system announces it. */
    private static void storage(AppDriver d, String state, String action) {
        ShadowEnvironment.setExternalStorageState(state);
        d.app().sendBroadcast(new Intent(action, Uri.fromFile(Environment.getExternalStorageDirectory())));
        d.run(200);
    }
}
