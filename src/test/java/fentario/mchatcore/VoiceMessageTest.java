package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import fentario.mchatcore.ptt.AudioPlayer;
import fentario.mchatcore.ptt.OpenCoreAmr;
import fentario.mchatcore.util.StringUtil;

/** A voice message recorded by holding the talk button reaches a friend; the friend's voice message plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class VoiceMessageTest extends AppTest {

    @Test
    public void heldTalkButtonSendsVoiceAndIncomingVoicePlays() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-voice-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);

            AppDriver.microphone(200);
            hold(d, chat, 1600, 10);
            Map<Integer, byte[]> fields = bob.message(me, 11, 10000);
            assertNotNull(fields);
            int ms = ByteBuffer.wrap(fields.get(2)).getInt();
            assertTrue("duration " + ms, ms >= 1000 && ms < 6000);
            short[] heard = OpenCoreAmr.decode(fields.get(0));
            // As long as the recording, less what a busy machine's recording thread may fall behind by.
            assertTrue(heard.length / 8 + " " + ms, heard.length / 8 <= ms + 100 && heard.length / 8 >= ms / 2);
            assertTrue(rms(heard) > 1000);

            Files.write(new File(CacheFiles.getVoicePath(779L)).toPath(), fields.get(0));
            bob.send(ChatPacketFactory.buildVoicePacket(new VoiceMessage(me, ms, 779L, true, StringUtil.currentTime(), 780L)));
            View row = d.runUntil(a -> a == chat && voiceRows(chat) == 2, 10000) == null ? null
                    : AppDriver.views(chat.getWindow().getDecorView(), View.class).stream()
                            .filter(v -> v.getId() == ViewIds.msgVoicePlay).reduce((a, b) -> b).get();
            assertNotNull(row);
            AppDriver.tap(row);
            d.run(200);
            assertTrue(AudioPlayer.getInstance().isPlaying());
            d.pass(ms + 500);
            assertFalse(AudioPlayer.getInstance().isPlaying());
        }
    }

    /** Holds the talk button for ms, then lets go y pixels from its top (above it when negative). */
    static void hold(AppDriver d, Activity chat, long ms, float y) {
        View talk = chat.findViewById(ViewIds.inputBarTalkBtn);
        if (!talk.isShown()) {
            chat.findViewById(ViewIds.inputBarVoiceBtn).performClick();
            d.pass(500);
            assertTrue(talk.isShown());
        }
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        d.run(ms);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, MotionEvent.ACTION_UP, 10, y, 0));
        d.run(500);
    }

    static long voiceRows(Activity chat) {
        return AppDriver.views(chat.getWindow().getDecorView(), View.class).stream().filter(v -> v.getId() == ViewIds.msgVoicePlay).count();
    }

    static double rms(short[] pcm) {
        double sum = 0;
        for (short s : pcm) sum += s * (double) s;
        return Math.sqrt(sum / pcm.length);
    }
}
