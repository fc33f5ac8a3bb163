package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.actionbarsherlock.widget.SearchView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.uinew.SearchYoutubeActivity;
import fentario.mchatcore.videoplay.Player;

/** A video found through the app's server goes to a friend as a card, and stays among the recent ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class YoutubeCardTest extends AppTest {

    @Test
    public void foundVideoGoesOutAsCardAndIsKeptAmongRecents() throws Exception {
        int me = StoredSessionApp.userId;
        try (ChatPeer bob = ChatPeer.signUp("bob-youtube-device", "Bob")) {
            AppDriver d = new AppDriver(true);
            Activity chat = chatWith(d, bob);

            Activity search = openSearch(d, chat);
            AppDriver.views(search.getWindow().getDecorView(), SearchView.class).get(0).setQuery("guitar lesson", true);
            ListView results = (ListView) ((PullToRefreshListView) search.findViewById(ViewIds.youtube_search_listview)).getRefreshableView();
            assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("Guitar lesson for beginners"), 10000));
            assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
            results.getOnItemLongClickListener().onItemLongClick(results, null, 1, 0);
            d.tapDialogItem(0);
            d.tapDialog(DialogInterface.BUTTON_POSITIVE);
            d.runUntil(a -> a == chat, 5000);

            Map<Integer, byte[]> fields = bob.message(me, 12, 10000);
            assertNotNull(fields);
            assertTrue(new String(fields.get(0), StandardCharsets.UTF_8).endsWith("kx2Guitar02"));

            bob.sendMessage(me, 782L, 12, fields);
            assertNotNull(d.runUntil(a -> a == chat && rows(chat, ViewIds.msgYoutubePlayView).size() == 2, 10000));
            assertEquals("Guitar lesson for beginners", ((TextView) rows(chat, ViewIds.msgYoutubeTitle).get(1)).getText().toString());
            AppDriver.tap(rows(chat, ViewIds.msgYoutubePlayView).get(1));
            Activity player = d.runUntil(Player.class, 5000);
            assertTrue(player.getIntent().getStringExtra("key_url").endsWith("kx2Guitar02"));
            player.finish();
            d.runUntil(a -> a == chat, 5000);

            Activity again = openSearch(d, chat);
            assertTrue(AppDriver.texts(again).contains("Guitar lesson for beginners"));
        }
    }

    /** The views of an id in the chat's rows, in order. */
    static List<View> rows(Activity chat, int id) {
        return AppDriver.views(chat.getWindow().getDecorView(), View.class).stream().filter(v -> v.getId() == id).collect(Collectors.toList());
    }

    static Activity openSearch(AppDriver d, Activity chat) {
        d.tapMenu(chat, ViewIds.dj_menu_attachment);
        chat.findViewById(8195).performClick();
        return d.runUntil(SearchYoutubeActivity.class, 5000);
    }
}
