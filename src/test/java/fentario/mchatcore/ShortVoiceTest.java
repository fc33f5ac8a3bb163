package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** A recording under a second, or one let go above the talk button, is not sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ShortVoiceTest extends AppTest {

    @Test
    public void shortOrCancelledRecordingIsNotSent() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-short-voice-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);

            AppDriver.microphone(200);
            VoiceMessageTest.hold(d, chat, 400, 10);
            assertEquals("时间太短!请按住说话。", ShadowToast.getTextOfLatestToast());
            VoiceMessageTest.hold(d, chat, 1500, -200);
            assertNull(bob.next(1, 3000));
            assertEquals(0, VoiceMessageTest.voiceRows(chat));
        }
    }
}
