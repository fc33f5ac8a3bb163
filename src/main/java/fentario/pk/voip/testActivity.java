/*
 * Drives a simple dial screen. It starts the engine in onCreate, registers as its listener,
 * forwards connectivity broadcasts through ConnectivityReceiver, and tears all of this down in
 * onDestroy. The single button dials when the tracked session reads IDLE and hangs up otherwise,
 * and its label follows the state callbacks. While the tracked session is TALKING, a message loop
 * in ActivityHandler refreshes the statistics line every 500 ms. Log text from any thread reaches
 * the log view through the same handler.
 */
package fentario.pk.voip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class testActivity extends Activity implements View.OnClickListener, EngineListener {

    private TextView logView = null;
    TextView statView = null;

    /**
     * Session id from the last dial; it is -1 before any dial, which getCallState reports as IDLE.
     */
    private int currentSession = -1;

    /**
     * Created along with the activity on its thread, so the messages it handles run there.
     */
    private Handler handler = new ActivityHandler(this);

    final void scheduleStatusUpdate() {
        // ActivityHandler reposts message 2, so one call starts a 500 ms loop that lasts until
        // cancelStatusUpdate removes it.
        handler.sendEmptyMessageDelayed(2, 500);
    }

    private void cancelStatusUpdate() {
        handler.removeMessages(2);
    }

    private BroadcastReceiver receiver = new ConnectivityReceiver(this);

    void appendLog(String msg) {
        if (logView != null) {
            logView.append(msg);
            logView.append("\n");
        }
    }

    @Override
    public final void onStateChanged(final int sessionId, final byte newState, final Object[] args) {
        log("on state: " + newState + " on session " + sessionId + (args == null || args.length == 0 ? "" : ", " + args[0]));
        // Callbacks for any other session are only logged and leave the button and the status loop
        // alone.
        if (sessionId != currentSession) {
            log("state on non-current session: " + newState);
        } else {
            switch (newState) {
            case VoipEngine.STATE_REGISTERING:
                ((Button) findViewById(ViewIds.testActivity_bt_dial)).setText("Registering...");
                break;
            case VoipEngine.STATE_DIALING:
                ((Button) findViewById(ViewIds.testActivity_bt_dial)).setText("Dialling...");
                break;
            case VoipEngine.STATE_DROPPED:
                ((Button) findViewById(ViewIds.testActivity_bt_dial)).setText("dropped line");
                break;
            case VoipEngine.STATE_TALKING:
                ((Button) findViewById(ViewIds.testActivity_bt_dial)).setText("Speaking...");
                break;
            case VoipEngine.STATE_IDLE:
                ((Button) findViewById(ViewIds.testActivity_bt_dial)).setText("Dial");
                break;
            }
            // setState reports only changes, so TALKING starts the loop once, and any other state
            // cancels it.
            if (newState == VoipEngine.STATE_TALKING) {
                scheduleStatusUpdate();
            } else {
                cancelStatusUpdate();
            }
        }
    }


    @Override
    public void log(final String msg) {
        // Views are touched directly only on the handler's looper thread; other threads post
        // message 1 instead.
        if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
            appendLog(msg);
        } else {
            handler.obtainMessage(1, msg).sendToTarget();
        }
    }

    @Override
    public void onHeadsetChanged(boolean on) {
        log("headset: " + (on ? "on" : "off"));
    }

    @Override
    public boolean canRegister(int networkType) {
        // Only Wi-Fi allows registration; on any other network the dial is kept as a dropped
        // pending session until the network type changes.
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onScoConnected(boolean connected) {
        log("connect to bluetooth sco: " + connected );
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == ViewIds.testActivity_bt_dial) {
            // Any state other than IDLE, DROPPED included, makes the button hang up.
            if (VoipEngine.getInstance().getCallState(currentSession) == VoipEngine.STATE_IDLE) {
                final String dialTo = ((EditText)findViewById(ViewIds.testActivity_dialto)).getText().toString();
                final String domain = ((EditText)findViewById(ViewIds.testActivity_server_addr)).getText().toString();
                final String username = ((EditText)findViewById(ViewIds.testActivity_username)).getText().toString();
                final String password = ((EditText)findViewById(ViewIds.testActivity_password)).getText().toString();
                int port = 0;
                // An empty or non-numeric port falls back to 0, which the check below rejects.
                try {
                    port = Integer.valueOf(((EditText)findViewById(ViewIds.testActivity_server_port)).getText().toString());
                } catch (final Exception e) {
                    port = 0;
                }
                if (dialTo.length() == 0 || domain.length() == 0 || username.length() == 0 || password.length() == 0 || port == 0) {
                    Toast.makeText(this, "invalid parameters", Toast.LENGTH_SHORT).show();
                } else {
                    currentSession = VoipEngine.getInstance().dial(dialTo, domain, port, username, password);
                }
            } else {
                VoipEngine.getInstance().hangupById(currentSession);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.testactivity);
        // init tears down any earlier engine, so it has to run before getInstance and setListener.
        VoipEngine.init(this);
        VoipEngine.getInstance().setListener(this);
        logView = (TextView) findViewById(ViewIds.testActivity_log);
        statView = (TextView) findViewById(ViewIds.testActivity_stat);
        findViewById(ViewIds.testActivity_bt_dial).setOnClickListener(this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, intentfilter);
    }

    @Override
    protected void onDestroy() {
        // Unregistering the connectivity receiver first stops new network events from reaching the
        // engine that is destroyed next.
        unregisterReceiver(receiver);
        findViewById(ViewIds.testActivity_bt_dial).setOnClickListener(null);
        VoipEngine.destroy();
        cancelStatusUpdate();
        // A log message still queued then finds logView null and is dropped.
        logView = null;
        statView = null;
        super.onDestroy();
    }

}
