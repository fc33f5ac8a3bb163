package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import fentario.mchatcore.net.MessageService;
import fentario.mchatcore.uinew.main.MainActivity;

/** In the background the app sets a keep-alive alarm half an hour ahead; when it goes off, the app's IM thread is started again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class KeepAliveTest extends AppTest {

    @Test
    public void alarmInBackgroundRestartsImThread() throws Exception {
        int me = StoredSessionApp.userId;
        AppDriver d = new AppDriver(true);
        d.launch();
        assertNotNull(d.runUntil(MainActivity.class, 20000));
        d.runUntil(a -> server.isOnline(me), 20000);
        AlarmManager am = (AlarmManager) d.app().getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(am).getNextScheduledAlarm());
        d.home();
        d.pass(6000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 29 * 60 * 1000L);
        Intent wake = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(FentarioReceiver.class.getName(), wake.getComponent().getClassName());

        // The alarm goes off: the app's service is asked to start its IM thread again.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(d.app()).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        assertEquals("_start_im_thread", started.getAction());
    }
}
