package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.uinew.StoryDetailActivity;
import fentario.mchatcore.uinew.StoryLocalActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A friend's story shows in the feed; it is opened, commented on, liked and unliked, and the comment deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class StoryFeedTest extends AppTest {

    @Test
    public void friendsStoryIsCommentedLikedAndUnliked() throws Exception {
        int alice = friendOfStoredSession("story-friend-device", "Alice");
        int me = post("account/login", "{\"userAgent\":\"stored-session-device\"}").getInt("userId");
        String story = postStory(alice, "Sunset");
        String ask = "{\"userId\":" + me + ",\"activityId\":\"" + story + "\",\"sz\":20}";

        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(MainActivity.class, 20000);
        d.open(new Intent(d.app(), StoryLocalActivity.class));
        Activity feed = d.runUntil(a -> AppDriver.texts(a).contains("Sunset") && AppDriver.texts(a).contains("Alice"), 10000);
        ListView rows = (ListView) ((PullToRefreshListView) feed.findViewById(ViewIds.pg_social_activities_pull_refresh_list)).getRefreshableView();
        rows.performItemClick(null, 1, 0);
        Activity detail = d.runUntil(StoryDetailActivity.class, 5000);

        EditText input = (EditText) detail.findViewById(ViewIds.pg_edit_input_comment);
        input.setText("Lovely");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("评论<1>"), 5000));
        assertEquals("Lovely", post("activity/getComments", ask).getJSONArray("comments").getJSONObject(0).getString("content"));

        Button like = (Button) detail.findViewById(ViewIds.pg_btn_do_like_operation);
        like.performClick();
        assertNotNull(d.runUntil(a -> "不喜欢".contentEquals(like.getText()), 5000));
        JSONObject likes = post("activity/getLikeList", ask);
        assertEquals(me, likes.getJSONArray("likeList").getJSONObject(0).getInt("userId"));
        like.performClick();
        assertNotNull(d.runUntil(a -> "喜欢".contentEquals(like.getText()), 5000));
        assertEquals(0, post("activity/getLikeList", ask).getInt("likeListCount"));

        rows = (ListView) ((PullToRefreshListView) detail.findViewById(ViewIds.pg_social_story_detail_pull_refresh_list)).getRefreshableView();
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
        d.tapDialogItem(0);
        assertNotNull(d.runUntil(a -> AppDriver.texts(a).contains("评论<0>"), 5000));
        assertEquals(0, post("activity/getComments", ask).getInt("commentsCount"));
    }
}
