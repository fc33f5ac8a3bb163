package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.VoipPacketFactory;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.uinew.InviteDialogActivity;
import fentario.pk.voip.VoipEngine;

/** A voice invitation accepted outside the game launches the game, and once it is on top the user talks in the inviter's room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceInvitationAcceptedTest extends AppTest {
    @Test
    public void acceptedInvitationLaunchesGameAndJoinsRoom() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-voice-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            VoiceCallTest.onWifi();
            AppDriver d = GroupChatTest.startWithGame();
            ComponentName game = GamesTabTest.launchable(GroupChatTest.GAME);
            GroupChatTest.createGroup(d, "Singers", bob.userId).finish();
            long groupId = bob.next(124, 8, 5000).readLong();
            d.run(500);

            long roomId = roomOf(bob, groupId);
            bob.send(VoipPacketFactory.buildInvite(groupId, roomId, new ArrayList<Integer>(Collections.singletonList(me)), null));
            Activity invite = d.runUntil(InviteDialogActivity.class, 10000);
            invite.findViewById(ViewIds.invite_accept).performClick();
            d.run(500);
            assertEquals(game, d.otherAppIntent().getComponent());

            GamePanelTest.playGame(d);
            d.pass(4000);
            assertEquals(VoipEngine.STATE_TALKING, VoipEngine.getInstance().getCallState(VoipCallManager.getInstance().callId));
            PacketReader in = bob.next(20, 7, 5000);
            assertNotNull(in);
            assertEquals(me, in.readInt());
            assertEquals(groupId, in.readLong());
            assertEquals(roomId, in.readLong());
        }
    }

    /** The peer gets its group's voice room from the server and comes into it; returns the room's id. */
    static long roomOf(ChatPeer peer, long groupId) throws Exception {
        peer.send(VoipPacketFactory.buildFetchRoom(groupId, null, new ArrayList<Integer>()));
        PacketReader room = peer.next(20, 1, 5000);
        room.readByteString();
        room.readByteString();
        room.readInt();
        room.readByte();
        room.readLong();
        long roomId = room.readLong();
        peer.send(VoipPacketFactory.buildRoomJoin(groupId, roomId, System.currentTimeMillis()));
        return roomId;
    }
}
