/*
 * Decodes incoming voice-service packets for group calls and routes their contents to
 * VoipCallManager and ChatManager. dispatch reads the request id and command byte, then hands the
 * rest of the body to the handler for that command. Replies to requests this client made (commands
 * 1 to 3) take back the parameters VoipPacketFactory saved under the same request id. Commands 4,
 * 5, 6 and 7 carry all they need in the packet. Handlers that change a group's member state send
 * it again as event 70.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;

public final class GroupProtocolHandler {
    /**
     * Reads count records, each a group id and two ints, into parallel lists so that index i in
     * each list belongs to the same group. The lists then go to ChatManager. A count of zero
     * passes three empty lists.
     */
    private static void handleFetchGroupInfo(PacketReader r) throws ProtocolException {
        int count = r.readInt();
        List<Long> ids = new ArrayList();
        List<Integer> onlineCounts = new ArrayList();
        List<Integer> maxSizes = new ArrayList();
        StringBuffer debug = new StringBuffer();
        debug.append("FetchGroupInfo: count=").append(count).append("; ");
        debug.toString();
        AppConfig.isTestMode();
        for (int i = 0; i < count; i++) {
            ids.add(Long.valueOf(r.readLong()));
            onlineCounts.add(Integer.valueOf(r.readInt()));
            maxSizes.add(Integer.valueOf(r.readInt()));
        }
        VoipCallManager.getInstance();
        ChatManager.getInstance().applyGroupInfo(ids, onlineCounts, maxSizes);
    }

    /**
     * Reply to buildRoomJoin: params holds the group id and room id saved under requestId.
     */
    private static void handleJoinRoom(PacketReader r, int requestId) throws ProtocolException {
        // takePending runs before the count check, so the saved entry is consumed even when no
        // members follow.
        Object[] params = (Object[]) VoipPacketFactory.takePending(requestId);
        List<Integer> members = new ArrayList();
        int count = r.readInt();
        StringBuffer debug = new StringBuffer();
        debug.append("JoinRoom: count=").append(count).append("; ");
        debug.toString();
        AppConfig.isTestMode();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                members.add(Integer.valueOf(r.readInt()));
            }
            VoipCallManager mgr = VoipCallManager.getInstance();
            long gid = ((Long) params[0]).longValue();
            ((Long) params[1]).longValue();
            // Each listed member id is marked selected in the group's member state, which is then
            // sent again as event 70.
            mgr.updateGroupMembers(gid, members);
        }
    }

    /**
     * Reply to buildInvite, whose saved params are the group id, the invited id list and the
     * caller's callback, in that order.
     */
    private static void handleInviteUser(PacketReader r, int requestId) throws ProtocolException {
        int result = r.readByte();
        Object[] params = (Object[]) VoipPacketFactory.takePending(requestId);
        StringBuffer debug = new StringBuffer();
        debug.append("InviteUser: statusCode=").append(result).append("; ");
        debug.toString();
        AppConfig.isTestMode();
        VoipCallManager mgr = VoipCallManager.getInstance();
        long gid = ((Long) params[0]).longValue();
        List<Integer> list = (List) params[1];
        ResultCallback cb = (ResultCallback) params[2];
        GroupChat g = ChatManager.getInstance().getGroup(gid);
        if (g != null) {
            // The invited ids are recorded as pending only if the group has member state, which
            // exists while this client is connected to the call.
            GroupMemberState existingFilter = g.memberFilter;
            if (existingFilter != null) {
                existingFilter.addPending(list);
                mgr.dispatch(null, 70, existingFilter);
            }
        }
        if (cb != null) {
            // Status byte 0 reaches the caller as 4001, and any other value as 4002.
            new CallbackTask(cb, result == 0 ? 4001 : 4002).post(null);
        }
    }

    /**
     * Notice that another user invited this one. The three values are posted as event 68 in the
     * order they were read.
     */
    private static void handleOnInvited(PacketReader r) throws ProtocolException {
        int operatorUserId = r.readInt();
        long groupId = r.readLong();
        long startTime = r.readLong();
        StringBuffer debug = new StringBuffer();
        debug.append("OnInvited: inviterId=").append(operatorUserId).append("; groupId=").append(groupId).append("; roomId=").append(startTime).append("; ");
        debug.toString();
        AppConfig.isTestMode();
        VoipCallManager.getInstance().post(68, new Object[]{Integer.valueOf(operatorUserId), Long.valueOf(groupId), Long.valueOf(startTime)});
    }

    /**
     * Notice of another user's answer to an invitation. On ret 1 the responder leaves the group's
     * pending ids.
     */
    private static void handleResponseToInvitation(PacketReader r) throws ProtocolException {
        int ret = r.readByte();
        int monetId = r.readInt();
        long groupId = r.readLong();
        long roomId = r.readLong();
        StringBuffer debug = new StringBuffer();
        debug.append("ResponseToInvitation: monetId=").append(monetId).append("; groupId=").append(groupId).append("; roomId=").append(roomId).append("; ");
        debug.toString();
        AppConfig.isTestMode();
        VoipCallManager mgr = VoipCallManager.getInstance();
        if (ret == 1) {
            GroupChat g = ChatManager.getInstance().getGroup(groupId);
            if (!(g == null || g.memberFilter == null)) {
                GroupMemberState filter = g.memberFilter;
                filter.pendingIds.remove(Integer.valueOf(monetId));
                mgr.dispatch(null, 70, filter);
            }
        }
        // Event 69 is posted for every answer, and its last value is true only when ret is 0.
        mgr.post(69, new Object[]{Long.valueOf(groupId), Long.valueOf(roomId), Integer.valueOf(monetId), Boolean.valueOf(ret == 0)});
    }

    /**
     * Notice of a member's status in a group room. Status 0 marks the member selected, and any
     * other value removes them.
     */
    private static void handleNotifyUserStatus(PacketReader r) throws ProtocolException {
        int monetId = r.readInt();
        long groupId = r.readLong();
        long roomId = r.readLong();
        int status = r.readByte();
        StringBuffer debug = new StringBuffer();
        debug.append("NotifyUserStatus: monetId=").append(monetId).append("; groupId=").append(groupId).append("; roomId=").append(roomId).append("; status=").append(status).append("; ");
        debug.toString();
        AppConfig.isTestMode();
        VoipCallManager mgr = VoipCallManager.getInstance();
        GroupChat g = ChatManager.getInstance().getGroup(groupId);
        GroupMemberState filter = null;
        if (!(g == null || g.memberFilter == null)) {
            filter = g.memberFilter;
            if (status == 0) {
                filter.markSelected(monetId);
            } else {
                filter.selectedIds.remove(Integer.valueOf(monetId));
            }
        }
        // If the group has no member state the notice changes nothing and no event is sent.
        if (filter != null) {
            mgr.dispatch(null, 70, filter);
            mgr.dispatch(null, 72, new Object[]{Integer.valueOf(monetId), Long.valueOf(groupId), Long.valueOf(roomId), Integer.valueOf(status)});
        }
    }

    /**
     * A null packet or a null body is ignored.
     */
    public static void dispatch(Packet p) {
        if (p != null && p.body != null) {
            PacketReader r = null;
            try {
                r = new PacketReader(p.body);
                // every packet starts with the request id followed by the command byte
                int requestId = r.readInt();
                AppConfig.isTestMode();
                byte command = (byte) r.readByte();
                // The reader already holds the bytes, so the packet lets go of its body.
                p.body = null;
                // An unknown command byte falls to default and the rest of the body is left
                // unread.
                switch (command) {
                    // Reply to buildFetchRoom: user name, password, then count room records, each
                    // a seat byte, group id, room id, size and a name:token string.
                    case (byte) 1:
                        StringBuffer debug = new StringBuffer();
                        String userName = r.readByteString();
                        String pwd = r.readByteString();
                        int count = r.readInt();
                        debug.append("FetchRoomInfo: userName=").append(userName).append("; pwd=").append(pwd).append("; roomSize=").append(count).append("; ");
                        List<GroupMemberState> rooms = new ArrayList();
                        for (int i = 0; i < count; i++) {
                            int seatIdx = r.readByte();
                            long groupId = r.readLong();
                            long roomId = r.readLong();
                            int roomSize = r.readInt();
                            // With "a:b" the name is a and the token is b. A string with no colon
                            // leaves one element, so strs[1] throws and the generic catch below
                            // ends the packet.
                            String[] strs = r.readByteString().split(":");
                            GroupMemberState room = new GroupMemberState(groupId, roomId);
                            room.name = strs[0];
                            room.token = strs[1];
                            room.roomSize = roomSize;
                            room.seatIndex = seatIdx;
                            rooms.add(room);
                        }
                        VoipCallManager mgr = VoipCallManager.getInstance();
                        // The caller's callback and the 20-second timeout task from
                        // requestGroupCall are both keyed by this request id. Cancelling the task
                        // stops onResult 200 from reporting a second time.
                        ResultCallback cb = (ResultCallback) VoipPacketFactory.takePending(requestId);
                        CallbackTask oldTask = (CallbackTask) mgr.pendingRequests.remove(requestId);
                        if (oldTask != null) {
                            ShellApp.getInstance().removeBgMessages(oldTask);
                        }
                        // These are kept for startCall, which passes them to the engine's dial.
                        mgr.userName = userName;
                        mgr.password = pwd;
                        // Only the first room is delivered, with code 4000. An empty list (no
                        // room for this user) gets 4000 with no room, as a timeout does.
                        if (cb != null) {
                            new CallbackTask(cb, 4000).post(rooms.isEmpty() ? null : rooms.get(0));
                        }
                        debug.toString();
                        AppConfig.isTestMode();
                        break;
                    case (byte) 2:
                        handleJoinRoom(r, requestId);
                        break;
                    case (byte) 3:
                        handleInviteUser(r, requestId);
                        break;
                    case (byte) 4:
                        handleOnInvited(r);
                        break;
                    case (byte) 5:
                        handleResponseToInvitation(r);
                        break;
                    case (byte) 6:
                        handleFetchGroupInfo(r);
                        break;
                    case (byte) 7:
                        handleNotifyUserStatus(r);
                        break;
                    default:
                        break;
                }
                r.close();
            } catch (ProtocolException e) {
                AppConfig.isTestMode();
            } catch (IOException e) {
                AppConfig.isTestMode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (r != null) {
                    r.closeQuietly();
                }
            }
        }
    }
}
