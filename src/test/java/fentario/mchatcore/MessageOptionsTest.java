package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.dispatch.ChatPacketFactory;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.util.StringUtil;

/** A long press on a message offers copy and delete; typing is told to the friend, and the friend's typing shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class MessageOptionsTest extends AppTest {

    @Test
    public void longPressCopiesAndDeletesAndTypingShowsBothWays() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Copy me",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime(), 601L)));
            bob.send(ChatPacketFactory.buildStyledTextPacket(new StyledTextMessage(me, "Delete me",
                    AppConfig.getTextNormalColor(), true, StringUtil.currentTime() + 1, 602L)));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Delete me"), 10000));

            longPress(GamePanelTest.shownText(chat.getWindow().getDecorView(), "Delete me"));
            d.tapDialogItem(1);
            d.run(300);
            ListView list = ((PullToRefreshListView) chat.findViewById(ViewIds.pg_chat_page_pull_refresh_list)).getRefreshableView();
            assertEquals(List.of("Copy me"), ChatHistoryTest.texts(list.getAdapter()));
            assertEquals(List.of("Copy me"), PrivateChatTest.texts(MessageStore.getInstance().getMessagesByMonetBefore(20, bob.userId, Integer.MAX_VALUE)));
            longPress(GamePanelTest.shownText(chat.getWindow().getDecorView(), "Copy me"));
            d.tapDialogItem(0);
            assertEquals("Copy me", ShellApp.getClipboardManager().getText().toString());

            ((EditText) chat.findViewById(ViewIds.inputBarInputBox)).setText("h");
            d.run(200);
            assertEquals(1, typing(bob, me));
            bob.send(ChatPacketFactory.buildPrivateSwitch(me, true));
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Bob正在输入…"), 10000));
        }
    }

    /** The state in the next typing status that the user sends the peer, skipping any "stopped" ones: 1 typing. */
    static int typing(ChatPeer peer, int from) throws Exception {
        for (PacketReader r; (r = peer.next(2, 5000)) != null; ) {
            assertEquals(from, r.readInt());
            r.readLong();
            assertEquals(4, r.readByte());
            byte state = ChatPeer.fields(r).get(0)[0];
            if (state != 2) return state;
        }
        return 0;
    }

    /** A finger held on a view: the nearest of it and its parents that reacts to a long press. */
    static void longPress(View v) {
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
    }
}
