/*
 * Keeps one process-wide engine that places a single outgoing call at a time and reports its
 * progress to an EngineListener. Dial, hangup, network and Bluetooth events and the library
 * callbacks post messages, and EngineHandler runs them on the looper of the thread that created
 * the engine. The handler and the methods here share the call, user agent, stack, wake lock and
 * state fields. init must run before getInstance returns an engine. destroy posts a hangup,
 * unregisters the broadcast receiver and drops the instance.
 */
package fentario.pk.voip;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.util.Random;

import org.sipdroid.sipua.a_2;
import org.sipdroid.sipua.ui.LoopAlarm;
import org.sipdroid.sipua.ui.Receiver;

public final class VoipEngine implements org.sipdroid.sipua.d, org.sipdroid.sipua.h {

    /**
     * Message.what codes for EngineHandler; hangupAll uses the literals 17 and 18, which equal
     * MSG_DIAL and MSG_HANGUP.
     */
    static final int MSG_DIAL = 17;
    static final int MSG_HANGUP = 18;
    static final int MSG_NETWORK_CHANGED = 19;
    static final int USER_AGENT_REGISTERED = 20;
    static final int USER_AGENT_REGISTERATION_FAILED = 21;
    static final int USER_AGENT_STATUS = 22;
    static final int MSG_KEEPALIVE = 23;
    static final int MSG_BLUETOOTH_CHANGED = 25;

    /**
     * States reported through EngineListener.onStateChanged; callState holds the current one for
     * the session of call or pendingCall.
     */
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_REGISTERING = 1;
    public static final byte STATE_DIALING = 2;
    public static final byte STATE_TALKING = 3;
    public static final byte STATE_DROPPED = 4;

    private static VoipEngine instance = null;

    PowerManager.WakeLock wakeLock;

    public static VoipEngine getInstance() {
        return instance;
    }

    /**
     * Stays -1 until a network is seen, so the first reported network of any type counts as a
     * change.
     */
    int networkType = -1;
    EngineListener listener = null;
    byte callState = STATE_IDLE;
    public org.sipdroid.sipua.e call = null;
    public a_2 userAgent = null;
    org.sipdroid.net.a keepAlive = null;
    org.a.c.g.g stack = null;
    /**
     * Session kept for a later redial; onSessionChange sets it when active is true, and hangups,
     * resets and inactive changes clear it.
     */
    org.sipdroid.sipua.i pendingCall = null;
    private boolean wiredHeadset = false;
    private boolean scoConnected = false;
    Context context;
    private Receiver receiver;

    private VoipEngine(Context context) {
        this.context = context;

        // Receiver.d_3 is static and is set to the newest context. The receiver registered below
        // is given phone state, headset plug, Bluetooth link and SCO audio actions.
        Receiver.d_3 = context;
        org.a.c.g.i.a();
        final AudioManager audioManager = (AudioManager) Receiver.d_3.getSystemService(Context.AUDIO_SERVICE);
        // Seeds the headset flag, so setHeadsetOn notifies only on a real change.
        wiredHeadset = audioManager.isWiredHeadsetOn();
        receiver = new Receiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.PHONE_STATE");
        intentfilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intentfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentfilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        // API levels above 8 use the AudioManager constant; older ones fall back to the plain
        // action string.
        if (Build.VERSION.SDK_INT > 8)
        {
            intentfilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        } else
        {
            intentfilter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
        }
        context.registerReceiver(receiver, intentfilter);
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            networkType = info.getType();
        }
    }

    /**
     * Each call tears down any earlier engine, then builds a new one and registers its receiver.
     */
    public static void init(final Context context) {
        destroy();
        instance = new VoipEngine(context);
    }

    static String buildUri(String s, org.a.c.g.g stack) {
        int index = s.indexOf("@");
        if (index != -1) {
            s = s.substring(0, index);
        }
        return s
                + "@"
                + org.a.a.a.c
                + (stack.c() != 0 ? (":" + stack.c()) : "")
                + ";transport=" + stack.d();
    }

    /**
     * Notifies the listener only when the state actually changes, so repeating the current state
     * reports nothing, even with a new reason. A single String reason arrives as args[0].
     */
    void setState(int sessionId, byte state, Object... args) {
        if (callState != state) {
            callState = state;
            if (listener != null) {
                listener.onStateChanged(sessionId, callState, args);
            }
        }
    }

    /**
     * Acts only on the current call's session or on the pending one. active true keeps the session
     * as pendingCall for redial, and false forgets it. Only IDLE and DROPPED change state here:
     * IDLE with active becomes DROPPED, and IDLE or DROPPED without it becomes IDLE. REGISTERING,
     * DIALING and TALKING are left unchanged.
     */
    void onSessionChange(int sessionId, boolean active, String reason) {
        if (call != null && call.b.a() == sessionId) {
            // current session
            if (active) {
                pendingCall = call.b;
            } else {
                pendingCall = null;
            }
            if (callState == STATE_IDLE && active) {
                setState(sessionId, STATE_DROPPED, reason);
            } else if ((callState == STATE_IDLE || callState == STATE_DROPPED) && !active) {
                setState(sessionId, STATE_IDLE, reason);
            }
            call.a();
        } else if (!active && pendingCall != null && pendingCall.a() == sessionId) {
            // clear pending call
            pendingCall = null;
            unregister();
        }
    }

    void resetCall(String reason) {
        // The session to report is the call's, or the pending one when there is no call. Its IDLE
        // state is sent before the fields below are cleared, while the session id is still
        // reachable.
        org.sipdroid.sipua.i current = null;
        if (call == null) {
            current = pendingCall;
        } else {
            current = call.b;
        }
        if (current != null) {
            setState(current.a(), STATE_IDLE, "clear, " + reason);
        }

        // The lock is dropped only when held; a lock that was never acquired stays in the field
        // and is replaced on the next dial.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (keepAlive != null) {
            Receiver.a(0, LoopAlarm.class);
        }
        if (userAgent != null) {
            userAgent.a();
            userAgent.a = null;
            userAgent = null;
        }
        if (call != null) {
            // Clears the engine link set at dial time before call.a() runs.
            call.l = null;
            call.a();
            call = null;
        }
        if (stack != null) {
            stack.a();
            stack = null;
        }
        pendingCall = null;
    }

    public static void destroy() {
        VoipEngine engine = instance;
        if (engine != null) {
            // The hangup is only posted, and by the time it runs the listener has been cleared
            // below, so the old listener hears nothing from it.
            instance.hangupAll();
            if (engine.context != null) {
                engine.context.unregisterReceiver(engine.receiver);
            }
            engine.pendingCall = null;
            engine.receiver = null;
            engine.context = null;
            engine.listener = null;
            instance = null;
        }
    }

    void handleUnregistered(a_2 ua) {
        // Only the engine's current user agent triggers a reset; callbacks from a user agent
        // replaced by a redial are ignored.
        if (ua == userAgent) {
            ua.a();
            resetCall("unregistered or failed register");
        }
    }

    private void hangupAll() {
        // Drops queued or delayed dials, including a 2000 ms redial, then posts the hangup with
        // active 0.
        handler.removeMessages(17);
        if (call != null) {
            handler.obtainMessage(18, call.b.a(), 0, "hangup all").sendToTarget();
        }
    }

    final void unregister() {
        // With no user agent, the call is reset at once. Otherwise the wake lock is taken only
        // when userAgent.a(0) returns true.
        if (userAgent == null) {
            resetCall("unregister");
        } else {
            userAgent.a();
            if (userAgent.a(0) && wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    public final byte getCallState(int sessionId) {
        org.sipdroid.sipua.i current = null;
        if (call == null) {
            current = pendingCall;
        } else {
            current = call.b;
        }
        // Any other id reads as IDLE; e.g. testActivity asks with -1 before its first dial, and
        // with no call or pending session this returns IDLE.
        return current != null && current.a() == sessionId ? callState : STATE_IDLE;
    }

    public final int dial(String dialTo, String domain, int port, String username, String password) {
        // Any earlier call is hung up and queued dials are removed, so only one session is in
        // play. The random value is drawn from 0 to 1073741822, and the real work happens when
        // MSG_DIAL is handled.
        hangupAll();
        org.sipdroid.sipua.i session = new org.sipdroid.sipua.i(new Random().nextInt(1073741823), domain, port, dialTo);
        session.c = username;
        session.f = password;
        session.d = domain;
        session.e = session.d;
        session.a = session.c;
        session.g = "1.00";
        session.h = false;
        session.i_3 = false;
        handler.obtainMessage(17, session).sendToTarget();
        return session.a();
    }

    @Override
    public final void a(int sessionId, int status) {
        Log.i("PKVoipEngine", "onUserAgentStatus " + status + " from session " + sessionId);
        handler.obtainMessage(USER_AGENT_STATUS, sessionId, status).sendToTarget();
    }

    public final void onBluetoothDeviceConnected(BluetoothDevice device) {
        if (listener != null) {
            listener.log("onBluetoothDeviceConnected: " + device.getName());
        }
        // Posted 1000 ms later with arg1 1; disconnects and Bluetooth-off post arg1 0.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_BLUETOOTH_CHANGED, 1, 0), 1000L);
    }

    public final void onNetworkChanged(NetworkInfo info) {
        handler.obtainMessage(MSG_NETWORK_CHANGED, info).sendToTarget();
    }

    public final void setListener(EngineListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a(a_2 ua, String reason) {
        if (listener != null) {
            listener.log("onUaRegistrationSuccess, " + reason + ", " + (ua == userAgent));
        }
        handler.obtainMessage(USER_AGENT_REGISTERED, ua).sendToTarget();
    }

    /**
     * The listener hears only real changes, but an active call's f_3 is given the value on every
     * call.
     */
    public final void setHeadsetOn(boolean on) {
        boolean previous = wiredHeadset;
        wiredHeadset = on;
        if (listener != null && previous != on) {
            listener.onHeadsetChanged(on);
        }
        if (call != null) {
            org.sipdroid.sipua.e current = call;
            if (current.f_3 != null) {
                current.f_3.a(on);
            }
        }
    }

    public final void hangupById(int sessionId) {
        // A dial or redial that is still queued is removed, so it cannot start after the hangup.
        handler.removeMessages(MSG_DIAL);
        handler.obtainMessage(MSG_HANGUP, sessionId, 0, "hangup with id").sendToTarget();
    }

    public final void onBluetoothDeviceDisconnected(BluetoothDevice device) {
        if (listener != null) {
            listener.log("onBluetoothDeviceDisconnected: " + device.getName());
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_BLUETOOTH_CHANGED, 0, 0), 1000L);
    }

    @Override
    public final void b(a_2 ua, String reason) {
        if (listener != null) {
            listener.log("onUaRegistrationFailure, " + reason + ", " + (ua == userAgent));
        }
        handler.obtainMessage(USER_AGENT_REGISTERATION_FAILED, ua).sendToTarget();
    }

    public final void setScoConnected(boolean connected) {
        // The flag and the listener notice change together, and only when the value differs.
        boolean changed = connected != scoConnected;
        if (changed) {
            scoConnected = connected;
        }
        if (changed && listener != null) {
            listener.onScoConnected(connected);
        }
    }

    public final boolean isHeadsetOn() {
        return wiredHeadset;
    }

    public final void onBluetoothOff() {
        if (listener != null) {
            listener.log("onBluetoothOff");
        }
        handler.sendMessageDelayed(handler.obtainMessage(MSG_BLUETOOTH_CHANGED, 0, 0), 1000L);
    }

    public final boolean isScoConnected() {
        return scoConnected;
    }

    public final void toggleHold() {
        if (listener != null) {
            listener.log("toggleHold");
        }
        if (call != null) {
            call.b();
        }
    }

    public final void sendKeepAlive() {
        handler.obtainMessage(MSG_KEEPALIVE).sendToTarget();
    }


    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that runs init.
     */
    Handler handler = new EngineHandler(this);

}
