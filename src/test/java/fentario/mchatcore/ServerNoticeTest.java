package fentario.mchatcore;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.uinew.DialogActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A notice the server sends pops up over the app and closes with OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ServerNoticeTest extends AppTest {

    @Test
    public void serverNoticeShowsAndCloses() {
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity main = d.runUntil(MainActivity.class, 20000);
        d.runUntil(a -> server.isOnline(StoredSessionApp.userId), 20000);
        assertTrue(server.notice(StoredSessionApp.userId, "维护通知", "服务器今晚维护一小时", 0));
        Activity notice = d.runUntil(DialogActivity.class, 10000);
        assertTrue(AppDriver.texts(notice).containsAll(java.util.Arrays.asList("维护通知", "服务器今晚维护一小时")));
        notice.findViewById(ViewIds.pg_dialog_ok).performClick();
        assertNotNull(d.runUntil(a -> a == main, 5000));
    }
}
