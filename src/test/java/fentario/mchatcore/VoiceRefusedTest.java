package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.pk.voip.VoipEngine;

/** Real-time voice of a group that the user is not in is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceRefusedTest extends AppTest {
    /** The server gives no room of a group that the user is not in: the request is answered without one and no engine starts. */
    @Test
    public void voiceForGroupNotJoinedIsRefused() throws Exception {
        long groupId = GroupJoinTest.makeGroup(otherUser("owner-device", "Kim"), "Closed", 2).getLong("groupChatId");
        AppDriver d = GroupChatTest.startWithGame();
        Object[] answer = new Object[1];
        VoipCallManager.getInstance().requestGroupCall(groupId, (code, room) -> answer[0] = code == 4000 ? "none" + room : null);
        d.pass(2000);
        assertEquals("nonenull", answer[0]);
        assertNull(VoipEngine.getInstance());
    }
}
