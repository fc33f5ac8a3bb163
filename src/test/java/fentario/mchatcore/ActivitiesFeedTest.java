package fentario.mchatcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.ui.widget.PullToRefreshListView;
import fentario.mchatcore.uinew.ActivitiesSocialActivity;
import fentario.mchatcore.uinew.main.MainActivity;

/** A friend's new status is polled after login and listed in the activity feed; a newer one comes with a pull down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoredSessionApp.class)
public class ActivitiesFeedTest extends AppTest {

    @Test
    public void friendsNewStatusIsPolledAndFeedRefreshed() throws Exception {
        int alice = friendOfStoredSession("feed-friend-device", "Alice");
        post("profile/setProfile", "{\"userId\":" + alice + ",\"name\":\"Alice\",\"tagline\":\"Off fishing\"}");
        List<Object> told = new ArrayList<Object>();
        MessageDispatcherFactory.getInstance().subscribe(28, (source, event, args) -> told.add(args[0]));

        AppDriver d = new AppDriver(true);
        d.launch();
        d.runUntil(MainActivity.class, 20000);
        d.runUntil(a -> !told.isEmpty(), 10000);
        assertEquals(1, told.get(0));

        d.open(new Intent(d.app(), ActivitiesSocialActivity.class));
        Activity feed = d.runUntil(a -> AppDriver.texts(a).containsAll(java.util.Arrays.asList("Alice", "Off fishing")), 5000);
        assertNotNull(feed);
        post("profile/setProfile", "{\"userId\":" + alice + ",\"name\":\"Alice\",\"tagline\":\"Back home\"}");
        // The list hears a pull down as its widget reports the release.
        PullToRefreshListView list = (PullToRefreshListView) feed.findViewById(ViewIds.pg_social_activities_pull_refresh_list);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(list, "mOnRefreshListener2").onPullDownToRefresh(list);
        assertNotNull(d.runUntil(a -> AppDriver.texts(a).containsAll(java.util.Arrays.asList("Back home", "Off fishing")), 5000));
    }
}
