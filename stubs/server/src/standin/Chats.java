// Stand-in for the app's servers, used for running and testing the app here.
// Private chat on the socket's chatRoom service (13): relays messages, typing and flag changes,
// delivery and read receipts between logged-in users (none from a user the receiver blocked),
// and holds what is meant for a user who is offline until that user's client asks for it (sync
// request, op 3, sent after each login), or whose app said with its switch packet (op 5) that it
// went to the background until it says it is in front again. A message for such a user is pushed
// to it as well (Push, type 1).
//
// Client to server: int reqId | byte op | byte 0 | ...
//   op 1 message / op 2 status (typing, flag): int to | long protocolId | byte kind | fields | byte end
//   op 3 sync; op 4 broadcast: byte n | n * int to | long protocolId | byte kind | fields | byte end
//   op 5 switch: byte 1 the app came to the front, 0 it went to the background
//   op 11 read report: int to | long protocolId | byte 2 | int seconds
//   op 12 receipt: int from | long protocolId | byte status (0 received a message; else echoes a receipt)
//   op 21 chat open or closed: int user | byte bits (1 open)
// Server to client: int seq | byte type | byte 0 (not gzipped) | ...
//   type 1 message / 2 status: int from | long protocolId | byte kind | fields
//   type 3 sync done (seq = the request's reqId); type 11 receipt: int from | long protocolId |
//   byte 1 delivered, 2 read | int seconds; type 12 sent: int to | long protocolId | byte 0;
//   type 22 presence, to a client that opened a chat: int user | byte 1 online | long time, and for a
//   user who plays: byte 0 | byte 3 | keys 0 game id, 1 game name (short strings), 2 int seconds
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Chats {
    static final int SERVICE = 13;
    static final int MESSAGE = 1, STATUS = 2, SYNC = 3, BROADCAST = 4, SWITCH = 5, READ = 11, RECEIPT = 12, PRESENCE = 21, NOTICE = 22;
    static final int DELIVERED = 1;

    private final SocketHub hub;
    /** Frames for users who were offline, by user id, in the order sent. */
    private final Map<Integer, List<byte[]>> held = new HashMap<>();
    private int seq;

    Chats(SocketHub hub) {
        this.hub = hub;
    }

    /** Handles one frame of service 13 from a logged-in user. */
    void handle(int from, byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        int reqId = in.readInt();
        int op = in.readByte();
        in.readByte();
        switch (op) {
            case MESSAGE:
            case STATUS: {
                int to = in.readInt();
                byte[] rest = in.readAllBytes();
                relay(to, op, from, Arrays.copyOf(rest, rest.length - 1), op == MESSAGE);
                sent(from, to, rest);
                return;
            }
            case BROADCAST: {
                int n = in.readUnsignedByte();
                int[] to = new int[n];
                for (int i = 0; i < n; i++) to[i] = in.readInt();
                byte[] rest = in.readAllBytes();
                for (int id : to) relay(id, MESSAGE, from, Arrays.copyOf(rest, rest.length - 1), true);
                sent(from, 0, rest);
                return;
            }
            case SYNC: {
                hub.sendTo(from, SERVICE, 0, header(reqId, SYNC).toByteArray());
                release(from);
                return;
            }
            case SWITCH: {
                boolean front = in.readByte() == 1;
                hub.setAway(from, !front);
                if (front) release(from);
                return;
            }
            case READ: {
                int to = in.readInt();
                byte[] rest = in.readAllBytes();
                relay(to, READ, from, rest, true);
                sent(from, to, rest);
                return;
            }
            case RECEIPT: {
                int to = in.readInt();
                long protocolId = in.readLong();
                if (in.readByte() != 0) return;
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(b);
                d.writeLong(protocolId);
                d.writeByte(DELIVERED);
                d.writeInt((int) (System.currentTimeMillis() / 1000));
                relay(to, READ, from, b.toByteArray(), true);
                return;
            }
            case PRESENCE: {
                // A chat with the user opened (bit 1): type 22 tells whether that user is online.
                int who = in.readInt();
                if ((in.readByte() & 1) == 0) return;
                ByteArrayOutputStream b = header(0, NOTICE);
                DataOutputStream d = new DataOutputStream(b);
                d.writeInt(who);
                d.writeByte(hub.onlineUsers().contains(who) ? 1 : 0);
                d.writeLong(System.currentTimeMillis());
                String[] game = hub.games.playing(who);
                if (game != null) {
                    // notice 0 with three keys: 0 game id, 1 game name, 2 the time in seconds
                    d.write(new byte[] {0, 3});
                    for (int k = 0; k < 2; k++) {
                        byte[] text = game[k].getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        d.writeByte(k);
                        d.writeShort(text.length);
                        d.write(text);
                    }
                    d.write(new byte[] {2, 0, 4});
                    d.writeInt((int) (System.currentTimeMillis() / 1000));
                }
                hub.sendTo(from, SERVICE, 0, b.toByteArray());
                return;
            }
            default:
                // nothing to answer (op 23, the game played, goes to Games).
        }
    }

    /** Delivers what was held for the user. */
    private void release(int to) {
        List<byte[]> waiting;
        synchronized (this) {
            waiting = held.remove(to);
        }
        if (waiting == null) return;
        StandInServer.log("chat: " + waiting.size() + " held frames to user " + to);
        for (byte[] frame : waiting) deliver(to, frame, true);
    }

    /** Pushes a message (payload: long protocolId | byte kind | fields) to a user who is away: type 1, its text when it is one. */
    private void push(int to, int from, byte[] payload) {
        String text = "";
        try {
            DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(payload, 9, payload.length - 9));
            for (int n = payload[8] == 0 ? in.readByte() : 0; n > 0; n--) {
                int tag = in.readByte();
                byte[] value = in.readNBytes(in.readUnsignedShort());
                if (tag == 0) text = new String(value, java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (IOException cut) {
            // a text without its fields pushes no text
        }
        String name = hub.accounts.byId(from).name;
        hub.push.send(to, 1, name + ": " + text, Json.obj("type", (int) payload[8], "senderId", from,
                "msgId", java.nio.ByteBuffer.wrap(payload, 0, 8).getLong(), "content", text, "senderName", name));
    }

    /** Type 12 to the sender: the server has the frame whose protocol id starts rest. */
    private void sent(int from, int to, byte[] rest) throws IOException {
        ByteArrayOutputStream b = header(0, RECEIPT);
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(to);
        d.write(rest, 0, 8);
        d.writeByte(0);
        hub.sendTo(from, SERVICE, 0, b.toByteArray());
    }

    /**
     * Sends type | from | payload to a user, or holds it while the user is offline when keep is set,
     * and pushes a message to a user who is away; nothing goes to a user who blocked the sender.
     */
    private void relay(int to, int type, int from, byte[] payload, boolean keep) throws IOException {
        Accounts.Account receiver = hub.accounts.byId(to);
        if (receiver != null && receiver.blocked.contains(from)) return;
        if (type == MESSAGE && hub.away(to)) push(to, from, payload);
        ByteArrayOutputStream b = header(0, type);
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(from);
        d.write(payload);
        deliver(to, b.toByteArray(), keep);
    }

    private void deliver(int to, byte[] frame, boolean keep) {
        synchronized (this) {
            seq++;
            frame[0] = (byte) (seq >> 24);
            frame[1] = (byte) (seq >> 16);
            frame[2] = (byte) (seq >> 8);
            frame[3] = (byte) seq;
        }
        if ((!hub.away(to) && hub.sendTo(to, SERVICE, 0, frame)) || !keep) return;
        synchronized (this) {
            held.computeIfAbsent(to, k -> new ArrayList<>()).add(frame);
        }
    }

    private static ByteArrayOutputStream header(int seq, int type) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(seq);
        d.writeByte(type);
        d.writeByte(0);
        return b;
    }
}
