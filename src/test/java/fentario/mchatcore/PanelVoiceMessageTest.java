package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.OpenCoreAmr;
import fentario.mchatcore.util.StringUtil;

/**
 * In the panel, a voice message recorded by holding the voice button reaches a group member in a private chat and the friend's
 * plays; back in the group's chat, one reaches the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class PanelVoiceMessageTest extends AppTest {

    @Test
    public void heldVoiceButtonSendsToFriendAndGroupAndIncomingVoicePlays() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            long groupId = GamePanelTest.createGroup(d, panel, "Raid", bob, "Bob");
            PanelChatTest.memberChat(d, panel, "Bob");

            AppDriver.microphone(300);
            hold(d, panel, 1600);
            Map<Integer, byte[]> fields = bob.message(me, 11, 10000);
            assertNotNull(fields);
            int ms = ByteBuffer.wrap(fields.get(2)).getInt();
            assertTrue("duration " + ms, ms >= 1000 && ms < 6000);
            assertTrue(VoiceMessageTest.rms(OpenCoreAmr.decode(fields.get(0))) > 1000);

            Files.write(new File(CacheFiles.getVoicePath(881L)).toPath(), fields.get(0));
            bob.send(ChatPacketFactory.buildVoicePacket(new VoiceMessage(me, ms, 881L, true, StringUtil.currentTime(), 882L)));
            assertNotNull(d.runUntil(a -> voicePlays(panel).size() == 2, 10000));
            AppDriver.tap(voicePlays(panel).get(1));
            d.run(200);
            assertTrue(AudioPlayer.getInstance().isPlaying());
            d.pass(ms + 500);
            assertFalse(AudioPlayer.getInstance().isPlaying());

            GamePanelTest.shown(panel, ViewIds.pk_dialog_chat_title_back).performClick();
            d.pass(500);
            AppDriver.tap(GamePanelTest.shown(panel, ViewIds.dialog_back_image));
            d.pass(500);
            AppDriver.tap(GamePanelTest.shown(panel, ViewIds.dialog_back_image));
            d.pass(500);
            hold(d, panel, 1600);
            PacketReader m = bob.next(124, 1, 10000);
            assertEquals(me, m.readInt());
            assertEquals(groupId, m.readLong());
            m.readLong();
            assertEquals(11, m.readByte());
            assertTrue(VoiceMessageTest.rms(OpenCoreAmr.decode(ChatPeer.fields(m).get(0))) > 1000);
        }
    }

    /** Holds the voice button of the chat shown on the panel for ms. */
    static void hold(AppDriver d, View panel, long ms) {
        View voice = GamePanelTest.shown(panel, ViewIds.pk_plugin_chat_input_bt_voice);
        long down = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        d.run(ms);
        voice.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 10, 10, 0));
        d.run(500);
    }

    static java.util.List<View> voicePlays(View panel) {
        return AppDriver.views(panel, View.class).stream().filter(v -> v.getId() == ViewIds.msgVoicePlay && v.isShown()).collect(java.util.stream.Collectors.toList());
    }
}
