package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.uinew.StoryDetailActivity;
import fentario.mchatcore.uinew.StoryLocalActivity;
import fentario.mchatcore.uinew.StoryMineRelatedActivity;
import fentario.mchatcore.uinew.StoryOtherUserActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A friend's comment on my story is listed among those related to me, with the story; then the story is deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StoryMineRelatedTest extends AppTest {

    @Test
    public void commentOnMyStoryIsListedThenStoryDeleted() throws Exception {
        int bob = friendOfStoredSession("story-commenter-device", "Bob");
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        String story = postStory(me, "My garden");
        post("activity/addComment", "{\"userId\":" + bob + ",\"activityId\":\"" + story + "\",\"comment\":\"Nice garden\"}");
        postStory(bob, "My bike");

        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(MainActivity.class, 20000);
        d.open(new Intent(d.app(), StoryMineRelatedActivity.class));
        Activity related = d.runUntil(a -> AppDriver.texts(a).containsAll(java.util.Arrays.asList("Bob", "Nice garden", "My garden")), 10000);
        ListView rows = (ListView) ((PullToRefreshListView) related.findViewById(ViewIds.pg_social_activities_pull_refresh_list)).getRefreshableView();
        rows.performItemClick(null, 1, 0);
        Activity detail = d.runUntil(StoryDetailActivity.class, 5000);
        assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("评论<1>"), 5000));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.runUntil(StoryMineRelatedActivity.class, 5000).findViewById(ViewIds.comment_user_avatar).performClick();
        assertNotNull(d.runUntil(a -> a instanceof StoryOtherUserActivity && AppDriver.texts(a).contains("My bike"), 5000));

        d.open(new Intent(d.app(), StoryLocalActivity.class));
        Activity feed = d.runUntil(a -> a instanceof StoryLocalActivity && AppDriver.texts(a).contains("My garden"), 10000);
        rows = (ListView) ((PullToRefreshListView) feed.findViewById(ViewIds.pg_social_activities_pull_refresh_list)).getRefreshableView();
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
        d.tapDialogItem(0);
        assertNotNull(d.runUntil(a -> !AppDriver.texts(a).contains("My garden"), 5000));
        assertEquals(0, post("activity/getUserActivities", "{\"userId\":" + me + ",\"targetId\":" + me + "}")
                .getJSONArray("activities").length());
        assertTrue(AppDriver.texts(feed).contains("My bike"));
    }
}
