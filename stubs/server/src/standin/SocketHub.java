// Stand-in for the app's servers, used for running and testing the app here.
// The "monet" socket server: frames of int length | int type | int command | int sequence | body,
// big-endian, length = 12 + body length. Serves login, keep-alive and logout on the system
// service; other services reach onService, which hands private chat (service 13) to Chats,
// game groups (service 124) to Groups, group voice (service 20) to Voice and file chunks (service 118) to Files.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Accounts.Account;

final class SocketHub {
    /** Service id of the system service (AppConfig.systemServiceId, integer resource SystemServiceID). */
    static final int SYSTEM = 0;
    static final int CMD_KEEP_ALIVE = 1;
    static final int CMD_LOGIN = 3;
    static final int CMD_LOGIN_RESULT = 4;
    /** Client to server: log out. Server to client: kicked, the account logged in elsewhere. */
    static final int CMD_LOGOUT = 5;
    /** Login result codes the app knows: 0 OK; 1 silent, 2 maintenance, 3 full, 4 banned, else failure. */
    static final int LOGIN_OK = 0;
    static final int LOGIN_REFUSED = 5;
    /** The app refuses frames longer than this. */
    static final int MAX_LENGTH = 5242880;
    /** Account id field of the login body: decimal text, zero padded to 104 bytes. */
    private static final int ID_FIELD = 104;
    /** int 1 | 3 zero bytes | 1 zero byte | account id field, after the token. */
    private static final int LOGIN_TAIL = 4 + 3 + 1 + ID_FIELD;

    static final class Frame {
        final int type, command, sequence;
        final byte[] body;

        Frame(int type, int command, int sequence, byte[] body) {
            this.type = type;
            this.command = command;
            this.sequence = sequence;
            this.body = body;
        }
    }

    /** One client connection; userId is 0 until its login frame is accepted. */
    final class Conn implements Runnable {
        final Socket socket;
        private final DataOutputStream out;
        volatile int userId;
        /** Set by the app's switch packet: it went to the background (true) or came to the front. */
        volatile boolean away;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int type, int command, byte[] body) throws IOException {
            // The app drops the link on a frame with an empty body.
            if (body == null || body.length == 0) throw new IllegalArgumentException("empty body");
            out.writeInt(12 + body.length);
            out.writeInt(type);
            out.writeInt(command);
            out.writeInt(0);
            out.write(body);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignore) {
                // already closed
            }
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    if (length < 12 || length > MAX_LENGTH) throw new IOException("bad frame length " + length);
                    int type = in.readInt();
                    int command = in.readInt();
                    int sequence = in.readInt();
                    byte[] body = new byte[length - 12];
                    in.readFully(body);
                    if (!handle(this, new Frame(type, command, sequence, body))) break;
                }
            } catch (EOFException | SocketException end) {
                // the client went away
            } catch (IOException err) {
                StandInServer.log("socket: " + err.getMessage());
            } finally {
                close();
                conns.remove(this);
                if (userId != 0 && online.remove(userId, this)) StandInServer.log("socket: user " + userId + " offline");
            }
        }
    }

    final Accounts accounts;
    private final ServerSocket serverSocket;
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    /** Logged-in connections by user id; relaying looks receivers up here. */
    private final Map<Integer, Conn> online = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger(1);
    private final Chats chats = new Chats(this);
    private final Rooms rooms;
    Groups groups;
    Games games;
    Voice voice;
    final Files files = new Files();
    /** Answers the browser service's image batch. */
    Photos photos;
    Push push;

    SocketHub(Accounts accounts, int port) throws IOException {
        this.accounts = accounts;
        this.rooms = new Rooms(this, accounts);
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "standin-socket-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    Set<Integer> onlineUsers() {
        return online.keySet();
    }

    /** True when the user's socket is not logged in, or its app said with its switch packet that it went to the background. */
    boolean away(int userId) {
        Conn c = online.get(userId);
        return c == null || c.away;
    }

    void setAway(int userId, boolean away) {
        Conn c = online.get(userId);
        if (c != null) c.away = away;
    }

    /** Sends a frame to a logged-in user; false when the user is not online or the write fails. */
    boolean sendTo(int userId, int type, int command, byte[] body) {
        Conn c = online.get(userId);
        if (c == null) return false;
        try {
            c.send(type, command, body);
            return true;
        } catch (IOException ex) {
            c.close();
            return false;
        }
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignore) {
            // already closed
        }
        for (Conn c : conns) c.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                // The app sends a keep-alive after 300 s of quiet; a link silent far longer is dead.
                s.setSoTimeout(15 * 60 * 1000);
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "standin-socket-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException ex) {
                if (!serverSocket.isClosed()) StandInServer.log("socket accept: " + ex.getMessage());
            }
        }
    }

    /** Handles one frame; false ends the connection. */
    private boolean handle(Conn c, Frame f) throws IOException {
        if (c.userId == 0) {
            if (f.type == SYSTEM && f.command == CMD_LOGIN) return login(c, f);
            StandInServer.log("socket: frame " + f.type + "/" + f.command + " before login, closing");
            return false;
        }
        if (f.type != SYSTEM) return onService(c, f);
        switch (f.command) {
            case CMD_KEEP_ALIVE:
                // Any body of at least one byte answers it; the ping's own byte is sent back.
                c.send(SYSTEM, CMD_KEEP_ALIVE, f.body.length > 0 ? new byte[] {f.body[0]} : new byte[] {0x50});
                return true;
            case CMD_LOGOUT:
                StandInServer.log("socket: user " + c.userId + " logged out");
                return false;
            default:
                StandInServer.log("socket: system command " + f.command + " from user " + c.userId + " ignored");
                return true;
        }
    }

    /**
     * Frames of the other services (IM, chatRoom 13, groupChat 124, voip, fileTrans, browser RPC).
     * Private chat is relayed by Chats, game groups by Groups, chat rooms (89) by Rooms, group voice (20) by Voice; on the browser service Photos
     * answers the image batch and Files the file chunks; the others are not served yet.
     */
    private boolean onService(Conn c, Frame f) throws IOException {
        if (f.type == Chats.SERVICE && games.status(c.userId, f.body)) return true;
        if (f.type == Chats.SERVICE) {
            chats.handle(c.userId, f.body);
            return true;
        }
        if (f.type == Groups.SERVICE) {
            groups.handle(c.userId, f.body);
            return true;
        }
        if (f.type == Rooms.SERVICE) {
            rooms.handle(c.userId, f.body);
            return true;
        }
        if (f.type == Voice.SERVICE) {
            voice.handle(c.userId, f.body);
            return true;
        }
        byte[] images = photos.imageBatch(f.type, f.body);
        if (images != null) {
            c.send(f.type, f.command, images);
            return true;
        }
        if (f.type == Files.SERVICE) {
            c.send(Files.SERVICE, f.command, files.handle(c.userId, f.body));
            return true;
        }
        StringBuilder hex = new StringBuilder();
        for (int k = 0; k < f.body.length && k < 32; k++) hex.append(String.format("%02x", f.body[k] & 0xff));
        StandInServer.log("socket: service " + f.type + " command " + f.command + " frame (" + f.body.length
                + " bytes: " + hex + (f.body.length > 32 ? "..." : "") + ") from user " + c.userId + " not served yet");
        return true;
    }

    /**
     * Login body (LoginPacketBuilder): token bytes | int 1 | 3 zero bytes | 1 zero byte | account
     * id as decimal text zero padded to 104 bytes. The token is the app's session token passed
     * through StringUtil.toWire; see Accounts.checkSocketToken.
     */
    private boolean login(Conn c, Frame f) throws IOException {
        byte[] b = f.body;
        Account a = null;
        if (b.length >= LOGIN_TAIL) {
            byte[] token = Arrays.copyOfRange(b, 0, b.length - LOGIN_TAIL);
            byte[] idField = Arrays.copyOfRange(b, b.length - ID_FIELD, b.length);
            int end = 0;
            while (end < idField.length && idField[end] != 0) end++;
            String id = new String(idField, 0, end, StandardCharsets.UTF_8).trim();
            Account found = id.matches("[0-9]{1,9}") ? accounts.byId(Integer.parseInt(id)) : null;
            if (found != null && accounts.checkSocketToken(found, token)) a = found;
        }
        if (a == null) {
            c.send(SYSTEM, CMD_LOGIN_RESULT, loginResult(LOGIN_REFUSED, 0, 0, "Invalid account or session"));
            StandInServer.log("socket: login refused");
            return false;
        }
        c.userId = a.userId;
        Conn old = online.put(a.userId, c);
        if (old != null && old != c) {
            // The older connection hears that its account logged in elsewhere (body: int reason).
            try {
                old.send(SYSTEM, CMD_LOGOUT, new byte[] {0, 0, 0, 1});
            } catch (IOException gone) {
                // it had already gone
            }
            old.close();
            StandInServer.log("socket: user " + a.userId + " kicked from an older connection");
        }
        c.send(SYSTEM, CMD_LOGIN_RESULT, loginResult(LOGIN_OK, sessionIds.getAndIncrement(), a.userId, null));
        StandInServer.log("socket: user " + a.userId + " logged in");
        return true;
    }

    /** code | sessionId | userId | roomId | level | flags | 32-byte detail | [short-length message]. */
    private static byte[] loginResult(int code, int sessionId, int userId, String message) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(code);
        d.writeInt(sessionId);
        d.writeInt(userId);
        d.writeInt(0);
        d.writeInt(0);
        d.writeInt(0);
        d.write(new byte[32]);
        if (message != null) {
            byte[] m = message.getBytes(StandardCharsets.UTF_8);
            d.writeShort(m.length);
            d.write(m);
        }
        return bytes.toByteArray();
    }
}
