package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.packet.PacketReader;

/** The in-game panel comes over a supported game on top, a group made there carries text, and the panel goes when the game leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class GamePanelTest extends AppTest {
    static final String GAME = GroupChatTest.GAME;

    @Test
    public void panelOverGameSendsGroupTextAndClosesWhenGameLeaves() throws Exception {
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(StoredSessionApp.userId, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = playGame(d);

            long groupId = createGroup(d, panel, "Raid", bob, "Bob");

            ((EditText) shown(panel, ViewIds.pk_plugin_chat_input_text)).setText("Attack at dawn");
            shown(panel, ViewIds.pk_plugin_chat_input_bt_send).performClick();
            PacketReader m = bob.next(124, 1, 5000);
            assertEquals(StoredSessionApp.userId, m.readInt());
            assertEquals(groupId, m.readLong());
            m.readLong();
            m.readByte();
            assertEquals("Attack at dawn", ChatPeer.text(m));

            d.onTop(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
            d.pass(1500);
            assertNull(d.window(v -> v.findViewById(ViewIds.home_button) != null, 0));
        }
    }

    /** From the panel, makes a group of the name with the peer (shown by its name); returns its id once the peer is told. */
    static long createGroup(AppDriver d, View panel, String name, ChatPeer peer, String peerName) throws Exception {
        shown(panel, ViewIds.navigation_group).performClick();
        d.pass(500);
        shown(panel, ViewIds.creategroup).performClick();
        d.pass(1000);
        AppDriver.tap(shownText(panel, peerName));
        shown(panel, ViewIds.pknext).performClick();
        d.pass(500);
        ((EditText) shown(panel, ViewIds.input_name_content)).setText(name);
        shown(panel, ViewIds.pknext).performClick();
        long groupId = peer.next(124, 8, 5000).readLong();
        d.pass(1000);
        return groupId;
    }

    /** Brings the game on top and taps the panel's home button once the panel shows; returns the panel. */
    static View playGame(AppDriver d) {
        d.onTop(new ComponentName(GAME, GAME + ".Main"));
        View panel = d.window(v -> v.findViewById(ViewIds.home_button) != null, 5000);
        assertNotNull(panel);
        View home = panel.findViewById(ViewIds.home_button);
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        d.pass(300);
        return panel;
    }

    /** The text view showing the text that a user sees in the window. */
    static View shownText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shownText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view of the id that a user sees in the window. */
    static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }
}
