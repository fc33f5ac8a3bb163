/*
 * Shows one story, taken from the STORY_DETAIL_ACTIVITY_STORY_KEY extra, with its comments in a
 * pull-to-refresh list. Refresh, item long-press, editor actions and adapter events go to helper
 * listener classes built with this activity. onResult handles the numbered results: posting or
 * failing a comment, setting a reply target, and starting unlike or delete requests. replyTarget
 * drives the input hint. showProgress and dismissProgress keep at most one progress dialog. Back
 * returns the story to the caller with RESULT_OK.
 */
package fentario.mchatcore.uinew;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.feed.Story;
import fentario.mchatcore.feed.Comment;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.ui.story.DisplayMode;
import fentario.mchatcore.ui.story.StoryCommentListener;
import fentario.mchatcore.ui.story.StoryDetailAdapter;
import fentario.mchatcore.ui.story.StoryRequestHandler;
import fentario.mchatcore.util.TranslationManager;

public class StoryDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallback
{
    /**
     * Set true by result 2000 and false by result 2001.
     */
    boolean requestPending;

    PullToRefreshListView pullToRefreshList = null;
    StoryDetailAdapter commentAdapter = null;

    Story story = null;

    EditText commentInput = null;
    Comment replyTarget = null;

    private AdapterView.OnItemLongClickListener itemLongClickListener = new StoryDetailItemLongClickListener(this);

    TextView.OnEditorActionListener editorActionListener = new StoryDetailEditorActionListener(this);

    /**
     * Handed to the adapter in onCreate.
     */
    StoryCommentListener adapterListener = new StoryDetailListSource(this);

    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.dj_pg_social_story_detail);

        pullToRefreshList = (PullToRefreshListView) findViewById(ViewIds.pg_social_story_detail_pull_refresh_list);
        pullToRefreshList.setOnRefreshListener(new StoryDetailRefreshListener(this));

        ListView list = (ListView) pullToRefreshList.getRefreshableView();

        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(itemLongClickListener);
        // The list is also registered for a context menu.
        registerForContextMenu(list);

        Intent intent = getIntent();

        story = (Story) intent.getSerializableExtra("STORY_DETAIL_ACTIVITY_STORY_KEY");

        commentAdapter = new StoryDetailAdapter(this, story, DisplayMode.EShowComments, adapterListener);
        list.setAdapter(commentAdapter);
        // Starts the first comment load as soon as the adapter is attached.
        commentAdapter.loadMore(true);

        NetworkInfo network = ShellApp.getConnectivityManager().getActiveNetworkInfo();
        // With no connected network, posts result 2000, which sets requestPending.
        if (network == null || !network.isConnected()) requestRefresh();

        commentInput = (EditText) findViewById(ViewIds.pg_edit_input_comment);
        commentInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        commentInput.setOnEditorActionListener(editorActionListener);
    }
    
    @Override
    protected final boolean shouldFinishFor(int resultType)
    {
        if ((resultType & 0x20000) == 0x20000) requestRefresh();
        return super.shouldFinishFor(resultType);
    }
    
    @Override
    protected final void onToggle(boolean nightMode)
    {
        new CallbackTask(this, 2001).post(null);
        super.onToggle(nightMode);
    }

    private void requestRefresh()
    {
        new CallbackTask(this, 2000).post(null);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        // Resets the adapter before the base class tears down the activity.
        commentAdapter.reset();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long _id)
    {
        // Adapter positions exclude list headers; for example, position 3 with one header gives
        // item 2.
        int offset = ((ListView) pullToRefreshList.getRefreshableView()).getHeaderViewsCount();

        Object o = commentAdapter.getItem(position - offset);

        if ( !(o instanceof Story))
        {
            // Only comments of type 0 become the reply target; taps on the story itself do
            // nothing.
            if (o instanceof Comment && ((Comment) o).type == 0)
            {
                replyTarget = (Comment) o;
                updateCommentHint();
            }
            else if (o instanceof Comment)
            {
                final int type = ((Comment) o).type;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent result = new Intent();
            // The story goes back under STORY_DETAIL_ACTIVITY_STORY_RESULT_STR_KEY, and super
            // still receives the key afterwards.
            result.putExtra("STORY_DETAIL_ACTIVITY_STORY_RESULT_STR_KEY", story);
            setResult(RESULT_OK, result);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void updateCommentHint()
    {
        if (replyTarget != null)
        {
            // The hint shows "@" plus the name from ContactsManager for the target's userId and
            // stored name.
            commentInput.setHint("@" + ContactsManager.getInstance().getDisplayName(replyTarget.userId, replyTarget.name));
        }
        else
        {
            // With no reply target, the hint returns to the plain comment prompt.
            commentInput.setHint("请输入评论内容");
        }
    }

    final void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // replaces any open progress dialog with a new one
    static void showProgress(StoryDetailActivity activity)
    {
        // Any open dialog is dismissed first, so the field never holds two.
        activity.dismissProgress();
        activity.progressDialog = ProgressDialog.show(activity, "", TranslationManager.translate("正在处理..."), true,
                false);
    }

    @Override
    public final void onResult(int type, Object obj)
    {
        StoryRequestHandler handler = null;

        switch (type)
        {
        case 2001:
            requestPending = false;
            break;

        case 2000:
            requestPending = true;
            break;
        case 2002:
            // 2002 stops the pull-to-refresh indicator.
            pullToRefreshList.onRefreshComplete();
            break;
        case 36871:
            Comment response = (Comment) obj;
            // After a comment posts, the input and reply target are cleared and the hint is reset.
            commentAdapter.addComment(response);

            ShellApp.showLongToast("发送评论成功");

            dismissProgress();
            commentInput.setText("");
            replyTarget = null;

            updateCommentHint();
            break;

        case 36872:
            ShellApp.showLongToast("发送评论失败");
            // On a failed post the typed text and reply target are kept, so the user can resend.
            dismissProgress();
            break;

        case 2005:
            // 2005 carries the Comment to unlike; the callback object is given this activity and
            // that comment.
            Comment comment = (Comment) obj;
            handler = StoryRequestHandler.getInstance();

            // The request pairs the comment's user id with the story's activityId. The callback object
            // receives the outcome.
            handler.requestItem(new StoryDetailUnlikeCallback(this, comment), comment.userId, story.activityId);

            break;

        case 2004:
            // Same effect as tapping a type 0 comment: it becomes the reply target.
            replyTarget = (Comment) obj;
            updateCommentHint();
            break;

        case 2003:
            Comment oldComment = (Comment) obj;
            handler = StoryRequestHandler.getInstance();

            // Deletes by the comment's commentId together with this story's activityId.
            handler.requestMedia(new StoryDetailDeleteCommentCallback(this, oldComment), oldComment.commentId, story.activityId);
            break;

        default:
            break;
        }
    }
}
