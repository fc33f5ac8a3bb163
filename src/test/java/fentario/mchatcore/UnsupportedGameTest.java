package fentario.mchatcore;

import static org.junit.Assert.assertNull;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.pk.logic.report2.GameManager;

/** An installed app that the server does not know as a game gets no panel when it is on top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class UnsupportedGameTest extends AppTest {
    @Test
    public void unsupportedGameOnTopOpensNoPanel() {
        installGame("com.example.notes", "Notes");
        AppDriver d = GroupChatTest.startWithGame();
        assertNull(GameManager.getInstance().getGame("com.example.notes"));
        d.onTop(new ComponentName("com.example.notes", "com.example.notes.Main"));
        assertNull(d.window(v -> v.findViewById(ViewIds.home_button) != null, 3000));
    }
}
