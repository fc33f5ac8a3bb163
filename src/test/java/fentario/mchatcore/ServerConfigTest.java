package fentario.mchatcore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server's config reply points the app at its API and socket servers, and starts it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerConfigTest {

    @Test
    public void replyPointsTheAppAtItsServersAndStartsItOnce() {
        final int[] starts = {0};
        ServerConfig config = ServerConfig.getInstance();
        config.configLoadListener = () -> starts[0]++;
        config.applyServerConfig("{\"apiDomainName\":\"http://127.0.0.1:18080\",\"monetDomainNameMultiple\":"
                + "\"127.0.0.1:14018;socket://127.0.0.1:14018;127.0.0.1:14019\",\"groupMemberUpperLimit\":50}");
        assertEquals("http://127.0.0.1:18080/", ServerConfig.ApiUrls.baseUrl);
        assertEquals(50, ServerConfig.ApiUrls.groupMemberUpperLimit);
        assertEquals(2, config.monetServers.length);
        assertEquals(fentario.mchatcore.net.ServerAddress.parse("socket://127.0.0.1:14019"), config.monetServers[1]);
        config.applyServerConfig("not json");
        assertEquals("http://127.0.0.1:18080/", ServerConfig.ApiUrls.baseUrl);
        assertEquals(1, starts[0]);
    }
}
