package fentario.mchatcore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import fentario.mchatcore.net.LoginPacketBuilder;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.packet.PacketReader;

/** A client of a user on another device, on the stand-in's socket, played with the app's own packet classes. */
final class ChatPeer implements AutoCloseable {
    final int userId;
    private final String pwd;
    private Socket socket;
    private DataOutputStream out;
    /** Frames received (service id, command, sequence, body), in order. */
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

    ChatPeer(int userId, String pwd) {
        this.userId = userId;
        this.pwd = pwd;
    }

    /** Signs up on another device and sets a profile, as that user's app would. */
    static ChatPeer signUp(String device, String name) throws Exception {
        JSONObject reply = AppTest.post("account/login", "{\"userAgent\":\"" + device + "\"}");
        ChatPeer peer = new ChatPeer(reply.getInt("userId"), reply.getString("pwd"));
        AppTest.post("profile/initProfile", "{\"userId\":" + peer.userId + ",\"name\":\"" + name + "\",\"gender\":1}");
        return peer;
    }

    /** Connects and logs the socket in; frames start to arrive at once. */
    void connect(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        out = new DataOutputStream(socket.getOutputStream());
        send(LoginPacketBuilder.build(String.valueOf(userId), pwd));
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    frames.add(frame);
                }
            } catch (IOException closed) {
                // the socket closed
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    void send(Packet p) throws IOException {
        out.writeInt(12 + p.body.length);
        out.writeInt(p.type);
        out.writeInt(p.command);
        out.writeInt(0);
        out.write(p.body);
        out.flush();
    }

    /** Sends a private message of a kind with the given fields, as this user's app would. */
    void sendMessage(int to, long protocolId, int kind, java.util.Map<Integer, byte[]> fields) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(0);
        body.writeByte(1);
        body.writeByte(0);
        body.writeInt(to);
        body.writeLong(protocolId);
        body.writeByte(kind);
        body.writeByte(fields.size());
        for (java.util.Map.Entry<Integer, byte[]> f : fields.entrySet()) {
            byte[] value = f.getValue() == null ? new byte[0] : f.getValue();
            body.writeByte(f.getKey());
            body.writeShort(value.length);
            body.write(value);
        }
        body.writeByte(0);
        Packet p = new Packet();
        p.type = 13;
        p.body = bytes.toByteArray();
        send(p);
    }

    /** Slice i of the file with the token from the server's file chunks (service 118); null when it has none. */
    byte[] download(long token, int kind, int slice) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        body.writeInt(slice);
        body.writeByte(23);
        body.writeLong(token);
        body.writeInt(kind);
        body.writeShort(slice);
        Packet p = new Packet();
        p.type = 118;
        p.body = bytes.toByteArray();
        send(p);
        PacketReader r = next(118, 23, 10000);
        boolean found = r.readByte() == 0;
        r.skip(14);
        byte[] chunk = r.readBytes(r.readInt());
        return found ? chunk : null;
    }

    /** The body after the header of the next private chat frame of the given type, skipping others; null after ms. */
    PacketReader next(int type, long ms) throws Exception {
        return next(13, type, ms);
    }

    /**
     * The body after the header (int, byte type, and for service 13 a byte more) of the next frame
     * of the service and type, skipping others; null after ms.
     */
    PacketReader next(int service, int type, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        byte[] frame;
        while ((frame = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (frame[3] == service && frame[16] == type) {
                PacketReader r = new PacketReader(frame);
                r.skip(service == 13 ? 18 : 17);
                return r;
            }
        }
        return null;
    }

    /** The text field (tag 0) of a message's fields. */
    static String text(PacketReader r) throws Exception {
        return new String(fields(r).get(0), StandardCharsets.UTF_8);
    }

    /** The fields of the next message, of a kind, that a user sent this peer; null after ms or when another came. */
    java.util.Map<Integer, byte[]> message(int from, int kind, long ms) throws Exception {
        PacketReader r = next(1, ms);
        if (r == null || r.readInt() != from) return null;
        r.readLong();
        return r.readByte() == kind ? fields(r) : null;
    }

    /** A message's fields by tag. */
    static java.util.Map<Integer, byte[]> fields(PacketReader r) throws Exception {
        java.util.Map<Integer, byte[]> fields = new java.util.HashMap<Integer, byte[]>();
        for (int n = r.readByte(); n > 0; n--) {
            int tag = r.readByte();
            fields.put(tag, r.readBytes(r.readShort() & 0xffff));
        }
        return fields;
    }

    @Override
    public void close() throws IOException {
        if (socket != null) socket.close();
    }
}
