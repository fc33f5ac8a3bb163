/*
 * Shows a pull-to-refresh list of Story items through a StoryAdapter, and drives everything else
 * through numeric codes passed to onResult. Codes 2000 and 2001 set and clear the loading flag,
 * 2002 ends the pull-to-refresh state, 2003 and 2004 open the photo picker or camera, and 2005
 * shows a blocking progress dialog and sends a request for the given Story. onActivityResult only
 * records the request code and photo path; onRestart acts on them once and then clears them, so a
 * picked photo is sent after the activity returns to the front. Tapping an item opens
 * StoryDetailActivity with request code 30465, and the Story it returns replaces the matching
 * adapter item.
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

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.PhotoActions;
import fentario.mchatcore.ui.story.ActionType;
import fentario.mchatcore.ui.story.ListViewProvider;
import fentario.mchatcore.ui.story.StoryAdapter;
import fentario.mchatcore.ui.story.StoryRequestHandler;
import fentario.mchatcore.util.TranslationManager;

public class StoryLocalActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallback
{
    /**
     * Set to true by code 2000 and to false by code 2001 in onResult; nothing in this class reads
     * it.
     */
    boolean loading;
    PullToRefreshListView refreshList = null;
    StoryAdapter adapter = null;
    /**
     * -1 means no result is waiting; onActivityResult sets it on RESULT_OK and onRestart puts it
     * back to -1 after acting on it.
     */
    private int requestCode = -1;
    /**
     * Filled from the extras of request 8192 and cleared in onRestart, so it only lives between
     * those two callbacks.
     */
    private String photoPath;

    private AdapterView.OnItemLongClickListener longClickListener = new StoryLocalItemLongClickListener(this);
    private ListViewProvider adapterListener = new StoryLocalListSource(this);

    /**
     * Hands code 2000 to a CallbackTask with this activity as the ResultCallback, which is the
     * same code onResult uses to set loading.
     */
    private void requestLoading()
    {
        new CallbackTask(this, 2000).post(null);
    }

    ProgressDialog progressDialog = null;
    private void showProgressDialog()
    {
        // Dismissing first keeps a second call from replacing the field while an earlier dialog is
        // still on screen with no reference left to close it.
        dismissProgressDialog();
        // Indeterminate and not cancelable, so the user cannot back out of it; only
        // dismissProgressDialog closes it.
        progressDialog = ProgressDialog.show(this, "",
                TranslationManager.translate("\u6b63\u5728\u5904\u7406..."), true, false);
    }

    final void dismissProgressDialog()
    {
        // The null check lets callers run this when no dialog is showing, and clearing the field
        // makes a repeated call do nothing.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public final void onResult(int arg0, Object arg1)
    {
        // Codes that are not listed here are ignored.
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
            PhotoActions.openPhotoPickerWithSize(this, AppConfig.getMaxImageHeight(), AppConfig.getDefaultUnitCount(), AppConfig.getImageQuality());
            break;
        case 2004:
            PhotoActions.openPhotoCaptureWithSize(this, AppConfig.getMaxImageHeight(), AppConfig.getDefaultUnitCount(), AppConfig.getImageQuality());
            break;
        case 2005:
        {
            // For code 2005, arg1 must be an Story; anything else fails this cast.
            final Story activity = (Story) arg1;
            // The dialog stays up until dismissProgressDialog runs, which here happens on code
            // 36869 or 36870.
            showProgressDialog();
            // The story's activityId is what gets sent; the callback object keeps the Story so it
            // can be used when the reply comes.
            StoryRequestHandler.getInstance().requestTopic(new StoryLocalDeleteCallback(this, activity), activity.activityId);
        }
            break;
        case 36869:
        {
            dismissProgressDialog();
        }
            break;
        case 36870:
        {
            dismissProgressDialog();
        }
            break;
        }
    }

    @Override
    protected final void onToggle(boolean showOrDismiss)
    {
        // Code 2001 is posted before the base toggle runs; in onResult it clears loading.
        new CallbackTask(this, 2001).post(null);
        super.onToggle(showOrDismiss);
    }

    @Override
    protected final boolean shouldFinishFor(int msgType)
    {
        // reload when the 0x20000 flag is set
        if ((msgType & 0x20000) == 0x20000)
        {
            // For example, msgType 0x20001 has the bit set and triggers a reload, but 0x10000 does
            // not; the reload never changes the value returned.
            requestLoading();
        }
        return super.shouldFinishFor(msgType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result leaves requestCode at -1, so onRestart does nothing.
        if (resultCode == RESULT_OK)
        {
            this.requestCode = requestCode;
            switch (requestCode)
            {
            case 8192:
                // Expects data and its extras to be present for request 8192; a missing Intent
                // would throw here.
                photoPath = data.getExtras().getString("EXT_PHOTO_PATH");
                break;
            case 65537:
            {
                final Bundle extras = data.getExtras();
                extras.getSerializable("CRESTE_STORY_RESPONSE_BUNDLE_STR");
            }
                break;
            case 30465:
            {
                final Bundle extras = data.getExtras();
                Story activity = (Story) extras.getSerializable("STORY_DETAIL_ACTIVITY_STORY_RESULT_STR_KEY");
                // The Story returned by the detail screen goes into the adapter, and
                // notifyDataSetChanged redraws the list with it.
                adapter.updateItem(activity);
                adapter.notifyDataSetChanged();
            }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById can find the refresh list.
        setContentView(LayoutRes.dj_pg_social_story_local);

        refreshList = (PullToRefreshListView) findViewById(ViewIds.pg_social_activities_pull_refresh_list);
        refreshList.setOnRefreshListener(new StoryLocalRefreshListener(this));

        ListView listView = (ListView) refreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(longClickListener);
        registerForContextMenu(listView);
        adapter = new StoryAdapter(this, adapterListener);
        listView.setAdapter(adapter);
        // The first data refresh is asked for as soon as the list is wired up.
        adapter.performAction(ActionType.ERefreshData);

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
        // The adapter is reset before the base class tears down the activity.
        adapter.reset();
        super.onDestroy();
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // List positions count the header views of the refresh list, so they are removed first;
        // with one header, a tap at position 3 reads adapter item 2.
        int pos = position - ((ListView) refreshList.getRefreshableView()).getHeaderViewsCount();
        Story activity2 = (Story) adapter.getItem(pos);
        if (activity2 != null)
        {
            Intent intent = new Intent(this, StoryDetailActivity.class);
            intent.putExtra("STORY_DETAIL_ACTIVITY_STORY_KEY", activity2);
            // 30465 is the request code that onActivityResult matches to take the edited Story
            // back.
            startActivityForResult(intent, 30465);
        }
    }

    @Override
    protected void onRestart()
    {
        // Runs only when onActivityResult stored an OK result; it is checked before
        // super.onRestart.
        if (requestCode >= 0)
        {
            switch (requestCode)
            {
            case 8192:
                final String phototPath = this.photoPath;
                showProgressDialog();
                // This activity is the callback for the upload, and the dialog shown just above
                // waits for its reply.
                StoryRequestHandler.getInstance().requestCategory(this, phototPath, null);
                break;
            default:
                break;
            }
            // Cleared for every request code, so a later restart does not send the same photo
            // again.
            this.photoPath = null;
            requestCode = -1;
        }
        super.onRestart();
    }

}
