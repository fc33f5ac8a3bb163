package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.VoipPacketFactory;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.pk.voip.VoipEngine;

/** A voice invitation received while playing shows on the panel; accepted, the user talks in the inviter's room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceInvitationInGameTest extends AppTest {
    @Test
    public void invitationOnPanelAcceptedJoinsRoom() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-voice-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            VoiceCallTest.onWifi();
            AppDriver d = GroupChatTest.startWithGame();
            GroupChatTest.createGroup(d, "Singers", bob.userId).finish();
            long groupId = bob.next(124, 8, 5000).readLong();
            d.run(500);

            long roomId = VoiceInvitationAcceptedTest.roomOf(bob, groupId);
            GamePanelTest.playGame(d);
            bob.send(VoipPacketFactory.buildInvite(groupId, roomId, new ArrayList<Integer>(Collections.singletonList(me)), null));
            View card = d.window(v -> GamePanelTest.shownText(v, "Bob邀请你加入Clash of Clans的实时语音频道") != null, 10000);
            assertNotNull(card);
            GamePanelTest.shown(card, ViewIds.invite_accept).performClick();
            d.pass(4500);
            assertEquals(VoipEngine.STATE_TALKING, VoipEngine.getInstance().getCallState(VoipCallManager.getInstance().callId));
            PacketReader in = bob.next(20, 7, 5000);
            assertNotNull(in);
            assertEquals(me, in.readInt());
            assertEquals(groupId, in.readLong());
            assertEquals(roomId, in.readLong());
        }
    }
}
