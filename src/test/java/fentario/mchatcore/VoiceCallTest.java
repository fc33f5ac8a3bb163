package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import fentario.mchatcore.dispatch.VoipPacketFactory;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.packet.PacketReader;
import fentario.pk.voip.VoipEngine;

/** A group member starts real-time voice from the panel, invites a member who joins and is shown, plugs a headset in (its hint goes) and hangs up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceCallTest extends AppTest {
    @Test
    public void groupVoiceStartsInvitesShowsJoinerAndHangsUp() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            onWifi();
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            long groupId = GamePanelTest.createGroup(d, panel, "Raid", bob, "Bob");

            startVoice(d, panel);
            d.pass(4000);
            assertEquals("engine", VoipEngine.STATE_TALKING, VoipEngine.getInstance().getCallState(VoipCallManager.getInstance().callId));
            PacketReader in = bob.next(20, 7, 5000);
            assertEquals(me, in.readInt());
            assertEquals(groupId, in.readLong());
            long roomId = in.readLong();

            AppDriver.tap(GamePanelTest.shownText(GamePanelTest.shown(panel, ViewIds.inviteListView), "Bob"));
            GamePanelTest.shown(panel, ViewIds.inviteConfirm).performClick();
            d.pass(500);
            PacketReader invited = bob.next(20, 4, 5000);
            assertEquals(me, invited.readInt());
            assertEquals(groupId, invited.readLong());
            assertEquals(roomId, invited.readLong());
            bob.send(VoipPacketFactory.buildRoomJoin(groupId, roomId, System.currentTimeMillis()));
            assertNotNull(d.window(v -> GamePanelTest.shownText(v, "2个人在实时语音") != null, 10000));
            assertNotNull(GamePanelTest.shownText(GamePanelTest.shown(panel, ViewIds.inviteListView), "Bob"));
            assertNotNull(GamePanelTest.shown(panel, ViewIds.headsetHitTxt));
            d.app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            d.pass(500);
            assertNull(GamePanelTest.shown(panel, ViewIds.headsetHitTxt));

            GamePanelTest.shown(panel, ViewIds.inviteConfirm).performClick();
            d.pass(1000);
            assertNull(VoipEngine.getInstance());
            PacketReader out = bob.next(20, 7, 5000);
            assertEquals(me, out.readInt());
            out.skip(16);
            assertEquals(1, out.readByte());
        }
    }

    /** The device's network is Wi-Fi (its mobile data then idle), where real-time voice needs no confirmation. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** On the panel's group tab, picks 开启实时语音 from the first group's menu. */
    static void startVoice(AppDriver d, View panel) {
        GamePanelTest.shown(panel, ViewIds.navigation_group).performClick();
        d.pass(500);
        Spinner menu = (Spinner) GamePanelTest.shown(panel, ViewIds.actions);
        menu.getOnItemSelectedListener().onItemSelected(menu, menu.getSelectedView(), 0, 0);
        d.pass(500);
    }
}
