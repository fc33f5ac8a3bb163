package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.uinew.main.MainActivity;
import fentario.mchatcore.util.StringUtil;

/** A chat opens on its newest page of stored messages, pulling down brings the older ones, and clearing empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ChatHistoryTest extends AppTest {

    @Test
    public void historyPagesInByPullAndIsCleared() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            AppDriver d = new AppDriver(true);
            d.launch();
            assertNotNull(d.runUntil(MainActivity.class, 20000));
            bob.connect(server.socketPort());
            List<String> sent = new ArrayList<String>();
            for (int i = 1; i <= 25; i++) {
                sent.add("m" + i);
                bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "m" + i,
                        AppConfig.getTextNormalColor(), true, StringUtil.currentTime() + i, 500L + i)));
            }
            assertNotNull(d.runUntil(a -> MessageStore.getInstance().getMessagesByMonetBefore(50, bob.userId, Integer.MAX_VALUE).size() == 25, 20000));

            Activity chat = PrivateChatTest.openChat(d, bob.userId);
            PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(ViewIds.pg_chat_page_pull_refresh_list);
            assertEquals(sent.subList(5, 25), texts(pull.getRefreshableView().getAdapter()));
            pullDown(d, pull);
            assertEquals(sent, texts(pull.getRefreshableView().getAdapter()));

            d.tapMenu(chat, ViewIds.dj_menu_clear);
            d.tapDialog(DialogInterface.BUTTON_POSITIVE);
            d.run(500);
            assertTrue(texts(pull.getRefreshableView().getAdapter()).isEmpty());
            assertTrue(MessageStore.getInstance().getMessagesByMonetBefore(50, bob.userId, Integer.MAX_VALUE).isEmpty());
        }
    }

    /** A finger scrolls the list to its top and drags it down and lets go. */
    static void pullDown(AppDriver d, PullToRefreshListView pull) {
        pull.getRefreshableView().setSelection(0);
        d.run(300);
        long t = android.os.SystemClock.uptimeMillis();
        for (int y = 10; y <= 600; y += 10) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, y == 10 ? android.view.MotionEvent.ACTION_DOWN
                    : android.view.MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, 50, 600, 0));
        d.pass(1500);
    }

    /** The texts of the messages that a chat's list holds, oldest first. */
    static List<String> texts(ListAdapter adapter) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof StyledTextMessage) out.add(((StyledTextMessage) adapter.getItem(i)).getBodyText());
        }
        return out;
    }
}
