package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.VoipPacketFactory;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.InviteDialogActivity;

/** A group member's invitation to the group's voice room opens the invite dialog; refused, the answer reaches the inviter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceInviteTest extends AppTest {

    @Test
    public void invitationShowsDialogAndRefusalReachesInviter() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-voice-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            GroupChatTest.createGroup(d, "Singers", bob.userId).finish();
            long groupId = bob.next(124, 8, 5000).readLong();
            d.run(500);

            bob.send(VoipPacketFactory.buildInvite(groupId, 77L, new ArrayList<Integer>(Collections.singletonList(me)), null));
            Activity invite = d.runUntil(a -> a instanceof InviteDialogActivity
                    && AppDriver.texts(a).contains("Bob邀请你加入Clash of Clans的实时语音频道"), 10000);
            assertNotNull(invite);
            invite.findViewById(ViewIds.invite_refuse).performClick();
            PacketReader answer = bob.next(AppConfig.getVoipServiceId(), 5, 5000);
            assertEquals(1, answer.readByte());
            assertEquals(me, answer.readInt());
            assertEquals(groupId, answer.readLong());
            assertEquals(77L, answer.readLong());
        }
    }
}
