package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import fentario.pk.voip.testActivity;

/** The SIP dial test screen: incomplete settings are refused; a dial on Wi-Fi registers, talks with statistics, and hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class SipDialTestScreenTest extends AppTest {
    @Test
    public void dialRegistersTalksShowsStatisticsAndHangsUp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
