/*
 * Runs the single group voice call on VoipEngine and passes its state to one CallStateListener and
 * to event observers. requestGroupCall sends a room fetch, and GroupProtocolHandler decodes the
 * reply, storing the credentials and giving the caller a room. startCall then dials that room.
 * Engine state callbacks track whether the call connected, keep the group's member state, and send
 * room-join and status packets. callId, connected and currentGroup are shared by startCall and
 * onStateChanged and are reset when the call ends.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ExtendedPacket;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.pk.voip.EngineListener;
import fentario.pk.voip.VoipEngine;

public final class VoipCallManager extends BaseComponent implements ResultCallback, EngineListener {
    /**
     * The constructor assigns this field itself, so getInstance only has to construct.
     */
    private static VoipCallManager instance;
    private boolean bluetoothScoOn;
    private volatile boolean connected;
    private GroupMemberState currentGroup;
    /**
     * -1 means no call. It is set from dial and reset when state 0 arrives for this id.
     */
    public int callId = -1;
    private boolean speakerOn;
    public volatile CallStateListener listener;
    /**
     * These credentials come from the last room fetch reply and are passed to dial.
     */
    String password;
    /**
     * Maps a request id to the timeout task queued by requestGroupCall. The entry is removed by
     * the reply or by the timeout.
     */
    HashMap pendingRequests = new HashMap();
    /**
     * Set from startCall's priority flag. When true, canRegister accepts any mode.
     */
    public boolean voipAllowed;
    String userName;

    private VoipCallManager() {
        instance = this;
    }

    public static VoipCallManager getInstance() {
        if (instance == null) {
            new VoipCallManager();
        }
        return instance;
    }

    public static void sendInvitationResponse(int monetId, long groupId, long roomId) {
        PacketDispatcher.sendPacket(VoipPacketFactory.buildResponse(monetId, groupId, roomId));
    }

    @Override
    public final void onStateChanged(int callId, byte newState, Object[] sinkMessages) {
        String stateText = "OnVoipStateChanged = " + (int) newState;
        AppConfig.isTestMode();
        switch (newState) {
            case 0:
                this.bluetoothScoOn = false;
                if (this.callId == callId) {
                    // The engine and its receiver go with every call that ends. A call that had
                    // connected clears the group's member state and sends a status update.
                    // Otherwise it ended before connecting and is reported as failed.
                    VoipEngine.destroy();
                    if (this.connected) {
                        this.connected = false;
                        // currentGroup is set by startCall, and a connected call needs it here.
                        long groupId = this.currentGroup.groupId;
                        long roomId = this.currentGroup.roomId;
                        GroupChat g = ChatManager.getInstance().getGroup(groupId);
                        if (g != null) {
                            g.memberFilter = null;
                        }
                        PacketDispatcher.sendPacket(VoipPacketFactory.buildStatusUpdate(groupId, roomId, System.currentTimeMillis()));
                        if (this.listener != null) {
                            this.listener.onCallEnded();
                        }
                    } else if (this.listener != null) {
                        this.listener.onCallFailed();
                    }
                    // Resetting these lets the next startCall skip the engine state check.
                    this.currentGroup = null;
                    this.callId = -1;
                    if (this.listener != null) {
                        CallStateListener current = this.listener;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                if (this.callId == callId && this.listener != null) {
                    CallStateListener current = this.listener;
                    return;
                }
                return;
            case 2:
                if (this.callId == callId && this.listener != null) {
                    CallStateListener current = this.listener;
                    return;
                }
                return;
            case 3:
                // The first state 3 for this call counts as the connect. The listener is told, a
                // member state is made with this account selected, and a room join is sent. Any
                // later state 3 is reported as a resume.
                if (this.callId == callId) {
                    if (!this.connected) {
                        this.connected = true;
                        if (this.listener != null) {
                            this.listener.onCallConnected();
                        }
                        long groupId = this.currentGroup.groupId;
                        long roomId = this.currentGroup.roomId;
                        GroupChat g = ChatManager.getInstance().getGroup(groupId);
                        if (g != null) {
                            GroupMemberState memberState = new GroupMemberState(groupId, roomId);
                            memberState.markSelected(AppConfig.getAccountId());
                            g.memberFilter = memberState;
                        }
                        // buildRoomJoin saves the group and room ids under its request id, and
                        // handleJoinRoom reads them back when the member list comes in.
                        PacketDispatcher.sendPacket(VoipPacketFactory.buildRoomJoin(groupId, roomId, System.currentTimeMillis()));
                    } else if (this.listener != null) {
                        this.listener.onCallResumed();
                    }
                    if (this.listener != null) {
                        CallStateListener current = this.listener;
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (this.callId == callId && this.listener != null) {
                    CallStateListener current = this.listener;
                    CallStateListener latest = this.listener;
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onScoConnected(boolean status) {
        String str = "connect to bluetooth sco: " + status;
        AppConfig.isTestMode();
        this.bluetoothScoOn = status;
        post(71, new Object[]{Boolean.valueOf(this.speakerOn | this.bluetoothScoOn)});
    }

    @Override
    public final void onHeadsetChanged(boolean pluggedIn) {
        this.speakerOn = pluggedIn;
        dispatch(this, 71, new Object[]{Boolean.valueOf(this.speakerOn | this.bluetoothScoOn)});
    }

    @Override
    public final void onResult(int resultId, Object object) {
        ResultCallback cb;
        switch (resultId) {
            case 200:
                int reqId = ((Integer) object).intValue();
                this.pendingRequests.remove(Integer.valueOf(reqId));
                cb = (ResultCallback) VoipPacketFactory.removePending(reqId);
                if (cb != null) {
                    new CallbackTask(cb, 4000).post(null);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Marks each id selected in the group's member state and sends that state again as event 70.
     * If the group or its state is missing, nothing happens.
     */
    public final void updateGroupMembers(long groupId, List members) {
        GroupChat g = ChatManager.getInstance().getGroup(groupId);
        if (g != null) {
            GroupMemberState gmState = g.memberFilter;
            if (gmState != null) {
                for (Integer member : (List<Integer>) members) {
                    gmState.markSelected(member.intValue());
                }
                dispatch(null, 70, gmState);
            }
        }
    }

    @Override
    public final boolean canRegister(int mode) {
        boolean useWhile3g = PreferenceUtil.getBoolean(ShellApp.getInstance(), "KEY_USE_VOIP_WHILE_3G", false);
        return mode == 1 || this.voipAllowed || useWhile3g;
    }

    /**
     * Sends a room fetch for the group with an empty member list, and the caller's callback is
     * stored under the packet's request id. A timeout task is also queued and tracked in
     * pendingRequests. Whichever comes first, the reply or the timeout, hands the callback its
     * result.
     */
    public final void requestGroupCall(long groupId, ResultCallback rcb) {
        ExtendedPacket p = VoipPacketFactory.buildFetchRoom(groupId, rcb, new ArrayList());
        CallbackTask cb2 = new CallbackTask(this, 200);
        // 20000 ms is 20 s. The request id is the task's payload, which onResult reads back to
        // find the entries.
        cb2.postDelayed(Integer.valueOf(p.extraValue), 20000L);
        this.pendingRequests.put(p.extraValue, cb2);
        PacketDispatcher.sendPacket(p);
    }

    public final boolean isAudioActive() {
        return this.speakerOn | this.bluetoothScoOn;
    }

    /**
     * Only asks the engine to hang up. The reset of callId and currentGroup waits for the engine
     * to report state 0.
     */
    public final void endCall() {
        if (VoipEngine.getInstance() != null) {
            VoipEngine.getInstance().hangupById(this.callId);
        }
    }

    /**
     * Returns false only while a known call is not yet in state 0. The listener and audio flags
     * are set before dialing.
     */
    public final boolean startCall(GroupMemberState group, boolean priority, CallStateListener listener) {
        if (this.callId != -1 && VoipEngine.getInstance().getCallState(this.callId) != 0) {
            return false;
        }
        this.voipAllowed = priority;
        this.listener = listener;
        VoipEngine.init(ShellApp.getInstance());
        VoipEngine.getInstance().setListener(this);
        this.speakerOn = VoipEngine.getInstance().isHeadsetOn();
        this.bluetoothScoOn = VoipEngine.getInstance().isScoConnected();
        this.currentGroup = group;
        // The room id is dialed as a string, so room 12345 becomes "12345". group.token must parse
        // as an int, and the credentials come from the last room fetch reply.
        this.callId = VoipEngine.getInstance().dial("" + group.roomId, group.name, Integer.valueOf(group.token).intValue(), this.userName, this.password);
        return true;
    }

    @Override
    public final void log(String log) {
        AppConfig.isTestMode();
    }
}
