// Stand-in for the app's servers, used for running and testing the app here.
// Chat rooms of the games (a game's roomId and roomName in games.json) on the socket's service 89.
// A user is in a room once it asks for the room's participants or speaks in it, while it is online,
// and leaves it on op 2. What one says reaches the others in the room.
//
// Client to server: int 0 | byte op | int roomId | ...
//   op 2 leave; op 3 participants; op 11 message: byte kind | fields (tag 0 text, 1 time, 3 font)
// Server to client: int 0 | byte op | int roomId | ...
//   3 participants: short n | n * (int userId | byte gender | byteString avatar | fields (tag 0 name))
//   11 message: int sender | int time (s) | byte kind | fields | byte gender | intString name
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import standin.Accounts.Account;

final class Rooms {
    static final int SERVICE = 89;

    private final SocketHub hub;
    private final Accounts accounts;
    private final Map<Integer, LinkedHashSet<Integer>> rooms = new HashMap<>();

    Rooms(SocketHub hub, Accounts accounts) {
        this.hub = hub;
        this.accounts = accounts;
    }

    synchronized void handle(int from, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readInt();
        int op = in.readByte();
        int roomId = in.readInt();
        LinkedHashSet<Integer> room = rooms.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
        room.retainAll(hub.onlineUsers());
        if (op == 2) {
            room.remove(from);
            return;
        }
        room.add(from);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(0);
        d.writeByte(op);
        d.writeInt(roomId);
        if (op == 3) {
            d.writeShort(room.size());
            for (int id : room) {
                Account u = accounts.byId(id);
                d.writeInt(id);
                d.writeByte(u.gender);
                Friends.byteString(d, "");
                byte[] name = u.name.getBytes(StandardCharsets.UTF_8);
                d.writeByte(1);
                d.writeByte(0);
                d.writeShort(name.length);
                d.write(name);
            }
            hub.sendTo(from, SERVICE, 0, bytes.toByteArray());
        } else if (op == 11) {
            Account me = accounts.byId(from);
            d.writeInt(from);
            d.writeInt((int) (System.currentTimeMillis() / 1000));
            d.write(in.readAllBytes());
            d.writeByte(me.gender);
            byte[] name = me.name.getBytes(StandardCharsets.UTF_8);
            d.writeInt(name.length);
            d.write(name);
            List<Integer> others = new ArrayList<>(room);
            others.remove(Integer.valueOf(from));
            for (int id : others) hub.sendTo(id, SERVICE, 0, bytes.toByteArray());
        } else {
            StandInServer.log("socket: chat room op " + op + " from user " + from + " not served yet");
        }
    }
}
