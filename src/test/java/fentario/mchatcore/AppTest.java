package fentario.mchatcore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/** Runs the stand-in of the app's servers, where the app's settings point, before the app starts. */
public abstract class AppTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(StandInServer.DEFAULT_HTTP_PORT, StandInServer.DEFAULT_SOCKET_PORT);
    }

    /** Calls the stand-in's HTTP API as another client would. */
    static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort() + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Another user, signed up on another device, with a profile set. */
    static int otherUser(String device, String name) throws Exception {
        int id = post("account/login", "{\"userAgent\":\"" + device + "\"}").getInt("userId");
        post("profile/initProfile", "{\"userId\":" + id + ",\"name\":\"" + name + "\",\"gender\":1}");
        return id;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
