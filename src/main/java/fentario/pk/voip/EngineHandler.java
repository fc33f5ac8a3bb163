/*
 * Runs the engine's call flow as messages on one looper thread, so dialing, registration, status
 * changes and hangups are handled in order. A dial builds a new stack, call and user agent. It
 * then either starts registration or, when the listener rejects the network, keeps the session as
 * dropped and pending. The registration and status callbacks then move the session through dialing
 * and talking. Network changes either drop the current call or redial the pending session after
 * 2000 ms. The other messages handle hangup, keep-alive and Bluetooth audio.
 */
package fentario.pk.voip;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import org.sipdroid.sipua.a_2;
import org.sipdroid.sipua.ui.LoopAlarm;
import org.sipdroid.sipua.ui.Receiver;

final class EngineHandler extends Handler {

    final VoipEngine engine;

    EngineHandler(VoipEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case VoipEngine.MSG_DIAL:
            final org.sipdroid.sipua.i session = (org.sipdroid.sipua.i) msg.obj;
            if (engine.listener != null) {
                engine.listener.log("try to call");
            }
            // A lock left from an earlier dial is released before a fresh lock replaces it; the
            // new lock is acquired only if ua.a(ua.m) returns true further down.
            if (engine.wakeLock != null) {
                if (engine.wakeLock.isHeld())
                    engine.wakeLock.release();
            }
            final PowerManager pm = ((PowerManager) engine.context.getSystemService(Context.POWER_SERVICE));
            engine.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PK.VoipEngine");
            // A failure here is reported for this session and registration is skipped.
            try {
                // These static settings are assigned again on every dial, before the new stack is
                // constructed.
                org.a.c.g.i.u = 0;
                org.a.c.g.i.h = 4000L;
                org.a.c.g.i.b_3 = new String[] {"udp"};
                org.a.c.g.i.o = org.a.c.g.i.n = "PKVoip/1.0/" + Build.MODEL;
                org.a.a.a.b();
                // A redial or a new dial comes without a reset: the old user agent and stack are
                // released before they are replaced, as resetCall does.
                if (engine.userAgent != null) {
                    engine.userAgent.a();
                    engine.userAgent.a = null;
                }
                if (engine.stack != null) {
                    engine.stack.a();
                }
                engine.stack = new org.a.c.g.g(org.a.a.a.c);
                // buildUri keeps only the part of session.c before any '@'.
                session.b_3 = VoipEngine.buildUri(session.c, engine.stack);
                // dial sets a to the username, so a bare name becomes name@domain; e.g. "alice"
                // with domain "host" gives "alice@host". A value that already holds '@' is left
                // unchanged.
                if (session.a.indexOf("@") < 0) {
                    session.a += "@" + session.d;
                }
                // A failure here is only logged, and the dial continues without this setting.
                if (!engine.stack.f()) {
                    try {
                        engine.stack.a(new org.a.a.b(org.a.a.a.a(session.c()), (Integer.valueOf(session.d())).intValue()));
                    } catch (final Exception e) {
                        Log.e("PKVoipEngine", "error when setting outboundProxy", e);
                    }
                }
                // p stays null for sessions made by dial, which sets h to false.
                String p = session.h ? "\"urn%3Aurn-7%3A3gpp-service.ims.icsi.mmtel\"" : null;
                engine.call = new org.sipdroid.sipua.e(engine.stack, session);
                // Links the call back to the engine; resetCall clears this link before it releases
                // the call.
                engine.call.l = engine;
                engine.userAgent = new a_2(engine.stack, session.a, session.b_3, session.c, session.d, session.f, engine, session, session.g, p, session.i_3);
                engine.keepAlive = new org.sipdroid.net.a(engine.stack);
            } catch (final Exception e) {
                Log.e("PKVoipEngine", "error when call", e);
                // From IDLE, onSessionChange changes no state and so reports nothing; tell the
                // listener directly.
                final boolean wasIdle = engine.callState == VoipEngine.STATE_IDLE;
                engine.onSessionChange(session.a(), false, "exception when call: " + e.getMessage());
                if (wasIdle && engine.listener != null) {
                    engine.listener.onStateChanged(session.a(), VoipEngine.STATE_IDLE, new Object[] {"exception when call: " + e.getMessage()});
                }
                break;
            }
            // This point is reached only when setup did not throw, since the catch breaks out of
            // the case.
            org.a.a.a.b();
            if (engine.call != null && engine.userAgent != null && engine.stack != null) {
                final org.sipdroid.sipua.i si = engine.call.b;
                try {
                    // Rebuilt from si.a, which may now carry '@domain'; buildUri strips that part
                    // again, so only the user part is kept.
                    si.b_3 = VoipEngine.buildUri(si.a, engine.stack);
                    Receiver.b();
                    // When the listener refuses the network type, the session is kept as pending
                    // with active true, which from IDLE sets STATE_DROPPED; a later change to
                    // another network type redials it. testActivity accepts only Wi-Fi, so a dial
                    // made on another network waits here.
                    if (!engine.listener.canRegister(engine.networkType)) {
                        Log.e("PKVoipEngine", "NOT FAST IN REGISTER");
                        if (engine.listener != null) {
                            engine.listener.log("NOT FAST IN REGISTER");
                        }
                        engine.onSessionChange(engine.call.b.a(), true, "no suitable network");
                    } else {
                        if (engine.userAgent != null) {
                            a_2 ua = engine.userAgent;
                            // The wake lock is held only when ua.a(ua.m) returns true; it is
                            // released once registration succeeds or the call is reset.
                            if (ua.a(ua.m) && engine.wakeLock != null) {
                                engine.wakeLock.acquire();
                            }
                        }
                        engine.setState(engine.call.b.a(), VoipEngine.STATE_REGISTERING);
                    }
                } catch (final Exception e) {
                    Log.e("PKVoipEngine", "error when register", e);
                    engine.onSessionChange(engine.call.b.a(), false, "exception when register: " + e.getMessage());
                }
            }
            break;
        case VoipEngine.MSG_HANGUP:
            // arg2 carries active as 0 or 1; hangupById and hangupAll send 0, so the session is
            // forgotten rather than kept for redial.
            engine.onSessionChange(msg.arg1, msg.arg2 != 0, (String) msg.obj);
            break;
        case VoipEngine.MSG_NETWORK_CHANGED:
            final NetworkInfo info = (NetworkInfo) msg.obj;
            // With no network, a call in progress is kept pending (active true) and an idle one is
            // dropped. networkType is left unchanged, so a later event of the same type takes the
            // previous-network branch.
            if (info == null) {
                // no active network
                if (engine.callState != VoipEngine.STATE_IDLE && engine.call != null) {
                    engine.onSessionChange(engine.call.b.a(), true, "dropped line, no available network");
                } else if (engine.call != null) {
                    engine.onSessionChange(engine.call.b.a(), false, "network disconnected");
                }
            } else {
                if (info.getType() == engine.networkType) {
                    // previous network
                } else {
                    // new network
                    engine.networkType = info.getType();
                    
                    // A session that is already DROPPED and pending is left alone so the redial
                    // below can pick it up. Otherwise a busy call becomes pending and is
                    // redialled, while an idle one is cleared. E.g. a session dropped for lack of
                    // Wi-Fi, then Wi-Fi connects: this test fails and the session is redialled
                    // after 2000 ms.
                    if (engine.callState != VoipEngine.STATE_DROPPED || engine.pendingCall == null) {
                        if (engine.callState != VoipEngine.STATE_IDLE && engine.call != null) {
                            engine.onSessionChange(engine.call.b.a(), true, "dropped line, network changed");
                        } else if (engine.call != null) {
                            engine.onSessionChange(engine.call.b.a(), false, "network changed");
                        }
                    }
                    if (engine.pendingCall != null)  {
                        // hangupAll and hangupById remove this delayed MSG_DIAL if the user hangs
                        // up within those 2000 ms.
                        engine.handler.sendMessageDelayed(engine.handler.obtainMessage(VoipEngine.MSG_DIAL, engine.pendingCall), 2000);
                    }
                }
            }
            break;
        case VoipEngine.USER_AGENT_STATUS:
            final int sessionId = msg.arg1;
            final int status = msg.arg2;

            if (engine.listener != null) {
                engine.listener.log("onUserAgentStatus " + status + " from session " + sessionId);
            }
            // A status from a session other than the current call's is only logged.
            if (engine.call != null && engine.call.b.a() == sessionId) {
                // Status 0 on a non-idle session marks a session kept for redial as DROPPED, then
                // unregisters. Status 3 reports TALKING with an empty args array and starts the
                // keep-alive. Other statuses are only logged.
                if (status == 0) {
                    if (engine.callState != VoipEngine.STATE_IDLE) {
                        if (engine.pendingCall != null && engine.pendingCall.a() == sessionId) {
                            engine.setState(sessionId, VoipEngine.STATE_DROPPED, "UA_STATE_IDLE");
                        }
                        engine.unregister();
                    }
                } else
                if (status == 3) {
                    engine.setState(sessionId, VoipEngine.STATE_TALKING, new Object[0]);
                    engine.sendKeepAlive();
                }
            } else {
                Log.i("PKVoipEngine", "not current session: " + sessionId);
            }
            break;
        case VoipEngine.USER_AGENT_REGISTERED:
            final a_2 ua = (a_2) msg.obj;
            // The success callback is checked again here: unless ua.q is 2 or 3, it takes the same
            // path as a failure.
            final boolean registered = ua.q == 3 || ua.q == 2;
            if (!registered) {
                engine.handleUnregistered(ua);
            } else {
                // successful
                if (engine.userAgent == ua) {
                    Receiver.a(60, LoopAlarm.class);
                    ua.p = 0;
                    ua.b();
                    Receiver.a();
                    if (engine.wakeLock != null && engine.wakeLock.isHeld()) {
                        engine.wakeLock.release();
                    }

                    // If call.a refuses the target, the session is dropped with active false; from
                    // REGISTERING this clears pendingCall without changing the state.
                    if (engine.call.a(engine.call.b.b())) {
                        engine.setState(engine.call.b.a(), VoipEngine.STATE_DIALING);
                    } else {
                        engine.onSessionChange(engine.call.b.a(), false, "no suitable network");
                    }
                }
            }
            break;
        case VoipEngine.USER_AGENT_REGISTERATION_FAILED:
            // handleUnregistered ignores user agents other than the current one, so a late failure
            // from a replaced agent does not reset the new call.
            engine.handleUnregistered((a_2) msg.obj);
            break;
        case VoipEngine.MSG_KEEPALIVE:
            if (engine.listener != null) {
                engine.listener.log("KeepAlive, " + (engine.keepAlive != null));
            }
            if (engine.keepAlive != null) {
                try {
                    final org.sipdroid.net.a keepAlive = engine.keepAlive;
                    // An exception while sending is only printed; Receiver.a(60, ...) is still
                    // called, as after a successful registration.
                    if (keepAlive.a != null) {
                        keepAlive.a.a(keepAlive.b);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                Receiver.a(60, LoopAlarm.class);
            }
            break;
        case VoipEngine.MSG_BLUETOOTH_CHANGED:
            // arg1 is 1 from onBluetoothDeviceConnected and 0 from the disconnect and
            // Bluetooth-off callbacks, and all of them are posted 1000 ms late.
            if (msg.arg1 > 0) {
                if (org.sipdroid.a.a.c() && org.sipdroid.a.a.b()) {
                    org.sipdroid.a.a.a(true);
                } else {
                    Log.e("PKVoip", "!!!sco not support or not available!!!");
                }
            } else {
                org.sipdroid.a.a.a();
                org.sipdroid.a.a.a(false);
            }
        }
    }

};
