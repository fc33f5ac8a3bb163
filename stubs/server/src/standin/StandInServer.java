// Stand-in for the app's servers, used for running and testing the app here.
// Starts the HTTP API and the socket server on 127.0.0.1.
// Usage: java standin.StandInServer [httpPort [socketPort]] [--strict-sig]
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int DEFAULT_HTTP_PORT = 18080;
    public static final int DEFAULT_SOCKET_PORT = 14018;

    /** When true, a signed call whose sig matches no live token of its user gets x-pk-ret 801. */
    public volatile boolean strictSig;

    private final Accounts accounts = new Accounts();
    private final Games games = new Games();
    final Stories stories = new Stories(this, accounts);
    final Support support = new Support(this);
    final Groups groups = new Groups(this, accounts);
    final Photos photos = new Photos(accounts);
    final Push push = new Push(accounts);
    private HttpServer http;
    private ExecutorService pool;
    SocketHub sockets;

    private StandInServer() {
    }

    /** Starts both servers; a port of 0 picks a free one (see httpPort and socketPort). */
    public static StandInServer start(int httpPort, int socketPort) throws IOException {
        StandInServer s = new StandInServer();
        s.sockets = new SocketHub(s.accounts, socketPort);
        s.sockets.groups = s.groups;
        s.sockets.games = s.games;
        s.sockets.voice = new Voice(s);
        s.sockets.photos = s.photos;
        s.sockets.push = s.push;
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
        } catch (IOException ex) {
            s.sockets.stop();
            throw ex;
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", new Api(s, s.accounts, s.games));
        s.http.createContext(Stories.PHOTO_PATH, s.stories::servePhoto);
        s.http.createContext("/images/", s.photos::serve);
        s.http.createContext("/gcm/", s.push::handle);
        s.http.start();
        log("listening: HTTP http://127.0.0.1:" + s.httpPort() + "/, socket 127.0.0.1:" + s.socketPort());
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        sockets.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return sockets.port();
    }

    /** The last verification code "sent" to a phone number (as the app sends it: dial code + number). */
    public String lastCode(String phone) {
        return accounts.lastCode(phone.replaceFirst("^\\+", ""));
    }

    /** The SMS text the app's SMS reader expects for the last code sent to a phone number. */
    public String lastSmsText(String phone) {
        String code = lastCode(phone);
        return code == null ? null : Accounts.SMS_FORMAT + code;
    }

    /** True while the user has a logged-in socket connection. */
    public boolean isOnline(int userId) {
        return sockets.onlineUsers().contains(userId);
    }

    /** True while the user's app says with its switch packet that it is in the background. */
    public boolean inBackground(int userId) {
        return isOnline(userId) && sockets.away(userId);
    }

    /** Sends a frame to a logged-in user's socket; false when it is not online. */
    boolean sendTo(int userId, int type, int command, byte[] body) {
        return sockets.sendTo(userId, type, command, body);
    }

    /** Releases a version: older clients are offered it, clients older than minimum must update. */
    public void release(String latest, String minimum, String url, String description) {
        support.release(latest, minimum, url, description);
    }

    /** Pops a server notice up on a logged-in user's screen (position 1 closes the app, 2 logs out). */
    public boolean notice(int userId, String title, String message, int position) {
        return support.notice(userId, title, message, position);
    }

    /** The ids of the statistics events that a user's uploaded logs carried, in the order received. */
    public java.util.List<Integer> statIdsOf(int userId) {
        return support.statIdsOf(userId);
    }

    /** The feedback texts a user sent, oldest first. */
    public java.util.List<String> feedbackOf(int userId) {
        return support.feedbackOf(userId);
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
        System.out.flush();
    }

    public static void main(String[] args) throws IOException {
        int httpPort = DEFAULT_HTTP_PORT;
        int socketPort = DEFAULT_SOCKET_PORT;
        boolean strict = false;
        int n = 0;
        for (String a : args) {
            if (a.equals("--strict-sig")) {
                strict = true;
            } else if (n == 0) {
                httpPort = Integer.parseInt(a);
                n++;
            } else {
                socketPort = Integer.parseInt(a);
                n++;
            }
        }
        StandInServer s = start(httpPort, socketPort);
        s.strictSig = strict;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
