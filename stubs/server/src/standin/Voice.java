// Stand-in for the app's servers, used for running and testing the app here.
// Real-time group voice on the socket's voip service (20). A group member who asks gets the
// group's voice room: the SIP host and port that the room is on, the member's SIP user and the
// room's password, kept with the room from when it is made. It tells the other members who joins
// and leaves the room, passes a member's invitations to the invited members who are online, and
// their answers back to the inviter.
// No SIP or RTP server runs here; the app's SIP engine stand-in connects without one.
//
// Client to server: int reqId | byte cmd | ...
//   1 room: long groupId | int n | n * long; 2 joined: long groupId | long roomId | long time
//   3 invite: long groupId | long roomId | int n | n * int userId
//   5 answer: byte 1 refused | int inviter | long groupId | long roomId
//   6 status: int n | n * long groupId; 8 left: long groupId | long roomId | long time
// Server to client: int reqId | byte cmd | ... (a reply echoes the request's reqId; pushes carry 0)
//   1 room: byteString user | byteString password | int n | n * (byte seat | long groupId |
//     long roomId | int in the room | byteString "host:port"); none for a group the user is not in
//   2 in the room: int n | n * int userId; 3 invited: byte 0 someone was told, 1 nobody
//   4 invitation: int inviter | long groupId | long roomId
//   5 answer: byte 0 accepted, 1 refused | int userId | long groupId | long roomId
//   6 status: int n | n * (long groupId | int in the room | int room size)
//   7 who talks: int userId | long groupId | long roomId | byte 0 in, 1 out
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class Voice {
    static final int SERVICE = 20;
    /** Where the rooms' SIP server is said to be: this machine. */
    static final String SIP_HOST = "127.0.0.1";
    static final int SIP_PORT = 5060;

    static final class Room {
        final long id;
        final String password;
        final int size;
        final Set<Integer> talking = new LinkedHashSet<>();

        Room(long id, String password, int size) {
            this.id = id;
            this.password = password;
            this.size = size;
        }
    }

    private final StandInServer server;
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextRoom = 900001;

    Voice(StandInServer server) {
        this.server = server;
    }

    /** Handles one frame of service 20 from a logged-in user. */
    synchronized void handle(int from, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int reqId = in.readInt();
        int cmd = in.readByte();
        if (cmd == 5) {
            int refused = in.readByte();
            int inviter = in.readInt();
            DataOutputStream d = frame(0, 5);
            d.writeByte(refused);
            d.writeInt(from);
            d.writeLong(in.readLong());
            d.writeLong(in.readLong());
            send(inviter, d);
            return;
        }
        if (cmd == 6) {
            int n = in.readInt();
            DataOutputStream d = frame(reqId, 6);
            d.writeInt(n);
            for (int i = 0; i < n; i++) {
                long groupId = in.readLong();
                Room r = rooms.get(groupId);
                d.writeLong(groupId);
                d.writeInt(r == null ? 0 : r.talking.size());
                d.writeInt(r == null ? Groups.MAX_MEMBERS : r.size);
            }
            send(from, d);
            return;
        }
        long groupId = in.readLong();
        Set<Integer> members = server.groups.members(String.valueOf(groupId));
        boolean member = members != null && members.contains(from);
        switch (cmd) {
            case 1: {
                DataOutputStream d = frame(reqId, 1);
                Room r = member ? rooms.computeIfAbsent(groupId, g -> new Room(nextRoom++, secret(), Groups.MAX_MEMBERS)) : null;
                byteString(d, member ? String.valueOf(from) : "");
                byteString(d, r == null ? "" : r.password);
                d.writeInt(r == null ? 0 : 1);
                if (r != null) {
                    d.writeByte(0);
                    d.writeLong(groupId);
                    d.writeLong(r.id);
                    d.writeInt(r.talking.size());
                    byteString(d, SIP_HOST + ":" + SIP_PORT);
                }
                send(from, d);
                StandInServer.log("voice: user " + from + (r == null ? " refused a room of group " : " gets room " + r.id + " of group ") + groupId);
                return;
            }
            case 2: {
                Room r = room(groupId, in.readLong());
                if (r == null || !member) return;
                r.talking.add(from);
                DataOutputStream d = frame(reqId, 2);
                d.writeInt(r.talking.size());
                for (int id : r.talking) d.writeInt(id);
                send(from, d);
                status(members, from, groupId, r, 0);
                return;
            }
            case 8: {
                Room r = room(groupId, in.readLong());
                if (r != null && r.talking.remove(from)) status(members, from, groupId, r, 1);
                return;
            }
            case 3: {
                long roomId = in.readLong();
                boolean told = false;
                for (int n = in.readInt(); n > 0; n--) {
                    int to = in.readInt();
                    if (!member || !members.contains(to)) continue;
                    DataOutputStream push = frame(0, 4);
                    push.writeInt(from);
                    push.writeLong(groupId);
                    push.writeLong(roomId);
                    told |= server.sendTo(to, SERVICE, 0, ((Groups.Frame) push).bytes());
                }
                DataOutputStream d = frame(reqId, 3);
                d.writeByte(told ? 0 : 1);
                send(from, d);
                return;
            }
            default:
                StandInServer.log("voice: cmd " + cmd + " from user " + from + " not served");
        }
    }

    private Room room(long groupId, long roomId) {
        Room r = rooms.get(groupId);
        return r != null && r.id == roomId ? r : null;
    }

    /** Tells the group's other members that the user came into (0) or left (1) the room. */
    private void status(Set<Integer> members, int userId, long groupId, Room r, int out) throws IOException {
        StandInServer.log("voice: user " + userId + (out == 0 ? " talks in room " : " left room ") + r.id);
        for (int id : members) {
            if (id == userId) continue;
            DataOutputStream d = frame(0, 7);
            d.writeInt(userId);
            d.writeLong(groupId);
            d.writeLong(r.id);
            d.writeByte(out);
            send(id, d);
        }
    }

    private String secret() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private static void byteString(DataOutputStream d, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        d.writeByte(b.length);
        d.write(b);
    }

    private static DataOutputStream frame(int reqId, int cmd) throws IOException {
        DataOutputStream d = new Groups.Frame();
        d.writeInt(reqId);
        d.writeByte(cmd);
        return d;
    }

    private void send(int userId, DataOutputStream d) {
        server.sendTo(userId, SERVICE, 0, ((Groups.Frame) d).bytes());
    }
}
