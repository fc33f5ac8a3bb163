package fentario.mchatcore;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.pk.voip.VoipEngine;

/** Off Wi-Fi, real-time voice asks first, and once the user goes on the call talks over mobile data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceOffWifiTest extends AppTest {
    @Test
    public void voiceOffWifiAsksThenTalks() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(StoredSessionApp.userId, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            GamePanelTest.createGroup(d, panel, "Raid", bob, "Bob");
            VoiceCallTest.startVoice(d, panel);
            AppDriver.tap(GamePanelTest.shownText(panel, "继续"));
            d.pass(4000);
            assertEquals(VoipEngine.STATE_TALKING, VoipEngine.getInstance().getCallState(VoipCallManager.getInstance().callId));
        }
    }
}
