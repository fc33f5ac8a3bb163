/*
 * Lists comments tied to the current user with a MineRelatedCommentAdapter inside a
 * pull-to-refresh list, and drives state through numeric codes passed to onResult. Codes 2000 and
 * 2001 set and clear the loading flag, 2002 ends the pull-to-refresh state, and 2003 carries a
 * Comment: it shows a blocking progress dialog and sends a request with that comment's ids.
 * Tapping a row opens StoryDetailActivity for the Story the comment belongs to. A CallbackTask
 * posts code 2000 when there is no connection at start-up or when a message carries the 0x20000
 * bit, and code 2001 on every toggle.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.story.LoadMode;
import fentario.mchatcore.ui.story.ListViewHost;
import fentario.mchatcore.ui.story.MineRelatedCommentAdapter;
import fentario.mchatcore.ui.story.StoryRequestHandler;
import fentario.mchatcore.util.TranslationManager;

public class StoryMineRelatedActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallback
{
    /**
     * Set to true by code 2000 and to false by code 2001; nothing in this class reads it.
     */
    boolean loading;

    PullToRefreshListView refreshList = null;
    MineRelatedCommentAdapter adapter = null;

    private AdapterView.OnItemLongClickListener longClickListener = new StoryMineRelatedItemLongClickListener(this);
    /**
     * Passed to the adapter in onCreate as its list host.
     */
    private ListViewHost listHost = new StoryMineRelatedListSource(this);

    /**
     * Hands code 2000 to a CallbackTask with this activity as the ResultCallback.
     */
    private void requestLoading()
    {
        new CallbackTask(this, 2000).post(null);
    }

    /**
     * Clearing the field after dismissing means a repeated call does nothing.
     */
    final void dismissProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onResult(int arg0, Object arg1)
    {
        // Codes other than 2000 to 2003 fall to default and are ignored.
        switch (arg0)
        {
        case 2000:
            loading = true;
            break;
        case 2001:
            loading = false;
            break;
        case 2002:
            refreshList.onRefreshComplete();
            break;
        case 2003:
        {
            // For code 2003, arg1 must be a Comment; anything else fails this cast.
            Comment activity = (Comment) arg1;
            dismissProgressDialog();
            // Any earlier dialog is closed first; this one cannot be cancelled by the user, so it
            // stays until dismissProgressDialog runs.
            progressDialog = ProgressDialog.show(this, "",
                    TranslationManager.translate("\u6b63\u5728\u5904\u7406..."), true, false);
            // Both the comment's own id and the id of its parent story are sent, and the callback
            // keeps the Comment for the reply.
            StoryRequestHandler.getInstance().requestMedia(
                    new StoryMineRelatedDeleteCallback(this, activity), activity.commentId, activity.activityId);
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onToggle(boolean showOrDismiss)
    {
        // Posts code 2001, which clears loading, before the base toggle runs.
        new CallbackTask(this, 2001).post(null);
        super.onToggle(showOrDismiss);
    }

    @Override
    protected final boolean shouldFinishFor(int msgType)
    {
        // reload when the 0x20000 flag is set
        if ((msgType & 0x20000) == 0x20000)
        {
            // For example, msgType 0x20002 triggers a reload; the return value always comes from
            // the base class.
            requestLoading();
        }
        return super.shouldFinishFor(msgType);
    }

    /**
     * Declared after the methods that use it; it is null whenever no dialog is showing.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dj_pg_social_story_mine_related_comments);

        refreshList = (PullToRefreshListView) findViewById(ViewIds.pg_social_activities_pull_refresh_list);
        refreshList.setOnRefreshListener(new StoryMineRelatedRefreshListener(this));

        ListView listView = (ListView) refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(longClickListener);
        registerForContextMenu(listView);
        adapter = new MineRelatedCommentAdapter(this, listHost);
        listView.setAdapter(adapter);
        // The first data refresh is asked for once the adapter is attached.
        adapter.performAction(LoadMode.ERefreshData);

        NetworkInfo info = ShellApp.getConnectivityManager().getActiveNetworkInfo();

        // With no active network, or one that is not connected, only requestLoading runs.
        if (info == null || !info.isConnected())
        {
            requestLoading();
        }
    }

    @Override
    protected void onDestroy()
    {
        adapter.reset();
        super.onDestroy();
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        // Header views of the refresh list count in position, so they are removed to get the
        // adapter index.
        int pos = position - ((ListView) refreshList.getRefreshableView()).getHeaderViewsCount();
        // Each row holds a Comment, and the screen opened is that comment's parent Story.
        Story activity2 = ((Comment) adapter.getItem(pos)).activity;
        if (activity2 != null)
        {
            Intent intent = new Intent(this, StoryDetailActivity.class);
            intent.putExtra("STORY_DETAIL_ACTIVITY_STORY_KEY", activity2);
            // Uses the same request code 30465 as the other story lists.
            startActivityForResult(intent, 30465);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
}
