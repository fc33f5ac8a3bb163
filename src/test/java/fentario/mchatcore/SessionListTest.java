package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.util.StringUtil;

/** The chat sessions in the game's panel: a friend's message counts as unread, the row opens the chat, a swipe deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class SessionListTest extends AppTest {

    @Test
    public void sessionShowsUnreadOpensAndIsDeletedBySwipe() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            PrivateChatTest.befriend(me, bob.userId);
            bob.connect(server.socketPort());
            AppDriver d = GroupChatTest.startWithGame();
            View panel = GamePanelTest.playGame(d);
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Ready?",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 301L)));
            d.runUntil(a -> ChatManager.getInstance().getPrivateSession(bob.userId) != null, 10000);

            GamePanelTest.shown(panel, ViewIds.navigation_chats_list).performClick();
            d.pass(500);
            ListView list = (ListView) GamePanelTest.shown(panel, ViewIds.chats_list);
            int at = row(list, bob.userId);
            View row = list.getChildAt(at);
            assertTrue(AppDriver.texts(row).containsAll(java.util.List.of("Bob", "Ready?", "1")));

            list.performItemClick(row, at, 0);
            d.pass(1000);
            assertNotNull(GamePanelTest.shownText(panel, "Ready?"));
            assertEquals(0, ChatManager.getInstance().getPrivateSession(bob.userId).unreadCount);

            GamePanelTest.shown(panel, ViewIds.navigation_chats_list).performClick();
            d.pass(500);
            list = (ListView) GamePanelTest.shown(panel, ViewIds.chats_list);
            int count = list.getCount();
            swipeLeft(list, list.getChildAt(row(list, bob.userId)));
            d.pass(1500);
            assertEquals(count - 1, list.getCount());
            assertEquals(-1, row(list, bob.userId));
            assertNull(ChatManager.getInstance().getPrivateSession(bob.userId));
            assertTrue(MessageStore.getInstance().getMessagesByMonetBefore(20, bob.userId, Integer.MAX_VALUE).isEmpty());
        }
    }

    /** The list position of the chat with the user; -1 when none. */
    static int row(ListView list, int userId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ConversationSession && ((ConversationSession) item).conversationInfo.userId == userId) return i;
        }
        return -1;
    }

    /** A finger slides the row most of the list's width to the left. */
    static void swipeLeft(ListView list, View row) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() - 5, y = at[1] + row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.2f * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x - list.getWidth() * 0.8f, y, 0));
    }
}
