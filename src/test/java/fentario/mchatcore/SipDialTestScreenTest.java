package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.pk.voip.testActivity;

/** The SIP dial test screen: incomplete settings are refused; a dial on Wi-Fi registers, talks with statistics, and hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class SipDialTestScreenTest extends AppTest {
    @Test
    public void dialRegistersTalksShowsStatisticsAndHangsUp() {
        VoiceCallTest.onWifi();
        AppDriver d = new AppDriver(true);
        d.launch();
        Activity screen = d.open(new Intent(d.app(), testActivity.class));
        Button dial = (Button) screen.findViewById(fentario.pk.voip.ViewIds.testActivity_bt_dial);
        dial.performClick();
        assertTrue(d.toastShows("invalid parameters", 2000));

        field(screen, fentario.pk.voip.ViewIds.testActivity_server_addr, "127.0.0.1");
        field(screen, fentario.pk.voip.ViewIds.testActivity_server_port, "5060");
        field(screen, fentario.pk.voip.ViewIds.testActivity_username, "alice");
        field(screen, fentario.pk.voip.ViewIds.testActivity_password, "secret");
        field(screen, fentario.pk.voip.ViewIds.testActivity_dialto, "900001");
        dial.performClick();
        d.pass(1500);
        assertEquals("Speaking...", dial.getText().toString());
        TextView stat = (TextView) screen.findViewById(fentario.pk.voip.ViewIds.testActivity_stat);
        assertNotNull(d.runUntil(a -> stat.getText().toString().contains("%lost"), 5000));

        dial.performClick();
        d.pass(500);
        assertEquals("Dial", dial.getText().toString());
    }

    static void field(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
