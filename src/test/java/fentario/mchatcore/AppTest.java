package fentario.mchatcore;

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

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
