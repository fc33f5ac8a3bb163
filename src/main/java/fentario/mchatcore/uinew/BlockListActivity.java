/*
 * Shows the user's block list in a pull-to-refresh list, loading 20 entries per page, and lets the
 * user unblock someone or open their profile. Every asynchronous outcome comes back through
 * onResult as a numeric code: load results from the request callbacks, the two choices from the
 * option dialog, unblock outcomes from the unblock request, and refresh-indicator changes from
 * posted CallbackTasks. The cursor, loading and hasMore fields are shared by reloadList,
 * loadNextPage and the load-result branch, and decide whether a request is sent and whether its
 * result replaces or extends the list.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;

import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.request.BlockListResult;
import fentario.mchatcore.request.GetBlockListRequest;
import fentario.mchatcore.request.UnblockUsersRequest;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.uinew.adapter.BlacklistAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

public class BlockListActivity extends BaseActivityNew implements ResultCallback
{ 
    
    private PullToRefreshListView refreshList;
    BlacklistAdapter adapter;
    View emptyView;
    /**
     * Paging token taken from the last load result and passed to loadNextPage's request; while it
     * is null or empty a load result replaces the list instead of extending it.
     */
    String cursor = null;
    /**
     * loading blocks a second list request while one is outstanding; requesting is only switched
     * by codes 38145 and 38146.
     */
    boolean requesting, loading = false;
    /**
     * Stays true while the last page came back full, so pulling up asks for another page.
     */
    boolean hasMore = true;
    
    @Override
    public final void onResult(int code, Object param)
    {
        switch (code)
        {        
            case 38145: // request started
                requesting = true;
                break;
            case 38146: // request over
                requesting = false;
                break;
            case 38147: // start refreshing
                refreshList.setRefreshing();
                break;
            case 38148: // refresh finished
                refreshList.onRefreshComplete();
                break;
            case 38149: // block list loaded
                // The loading flag is reset only by a load result (success or failure). Until one
                // arrives, reloadList and loadNextPage send nothing.
                loading = false;
                BlockListResult result = (BlockListResult)param;
                // A page of 20 or more counts as full: 20 entries leave hasMore true, while 7
                // entries set it false, so the next pull-up only closes the footer.
                hasMore = result.blocks.size() >= 20;
                // The cursor checked here is still the one from before this result, because the
                // new token is stored only at the end of this branch.
                if (cursor == null || cursor.length() <= 0)
                    adapter.clear();
                adapter.addItems(result.blocks);
                adapter.notifyDataSetChanged();
                StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("黑名单为空"));
                refreshList.onRefreshComplete();
                cursor = result.nextToken;
                break;
            case 38150: // block list failed
                loading = false;
                ShellApp.showLongToast(TranslationManager.translate("Failed to get block list data"));
                StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("黑名单加载失败，请稍后再试"));
                refreshList.onRefreshComplete();
                break;
            case 38151: // unblock user
                UserInfo person = (UserInfo)param;
                showProgress(null);
                // The callback is built with the chosen person, and the unblock-outcome branches
                // below cast param to UserInfo to name and remove that person.
                new UnblockUsersRequest(new BlockListItemCallback(this, person), person.userId).send();
                break;
            case 38152: // unblock succeeded
                hideProgress();
                adapter.removeItem((UserInfo)param);
                adapter.notifyDataSetChanged();
                // The shared BlockList cache is updated only after the server reports success, so
                // a failed unblock leaves both the list and the cache unchanged.
                BlockList.getInstance().unblockId(((UserInfo)param).userId);
                ShellApp.showLongToast(String.format(TranslationManager.translate("%s成功被移出黑名单"), ((UserInfo)param).name));
                break;
            case 38153: // unblock failed
                hideProgress();
                ShellApp.showLongToast(String.format(TranslationManager.translate("把%s移出黑名单失败，请稍后再试"), ((UserInfo)param).name));
                break;
            case 38154: // open profile
                UserInfo peer = (UserInfo)param;
                Intent profile = new Intent(this, ProfileAcitivity.class);
                profile.putExtra("EXT_HOLDER_ID", peer.userId);
                profile.putExtra("EXT_PEER_NAME", peer.name);
                startActivity(profile);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected final void initViews(Bundle savedInstanceState)
    {
        setContentView(LayoutRes.dj_pg_blocklist);
        refreshList = (PullToRefreshListView)findViewById(ViewIds.pg_blocklist_pull_refresh_list);
        refreshList.getHeadLayout().setPullLabel(TranslationManager.translate("下拉刷新"));
        refreshList.getHeadLayout().setReleaseLabel(TranslationManager.translate("松开可以刷新"));
        refreshList.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
        refreshList.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
        refreshList.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
        refreshList.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
        refreshList.setOnRefreshListener(new BlockListPullListener(this));
        ListView listView = (ListView)refreshList.getRefreshableView();
        adapter = new BlacklistAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BlockListItemClickListener(this, listView));
        listView.setOnItemLongClickListener(new BlockListItemLongClickListener(this, listView));
        emptyView = StringUtil.createEmptyView(DrawableResources.ic_blank_noblocked, TranslationManager.translate("黑名单为空"));
        refreshList.setEmptyView(emptyView);
        // Offline, no list request is sent: requestBlockList only posts code 38145, and the empty
        // view shows the load-failure text.
        if (!StringUtil.isNetworkAvailable())
        {
            requestBlockList();
            ShellApp.showLongToast(TranslationManager.translate("没有网络"));
            StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("黑名单加载失败，请稍后再试"));
        }
        else
        {
            // Online, the header indicator is shown first and then the first page is requested;
            // the load result closes the indicator again.
            refreshList.setRefreshing();
            reloadList();
        }
    }
    
    @Override
    protected final void onToggle(boolean login)
    {
        // A login toggle ends any request marked as started, by posting 38146 before the base
        // class handles the toggle.
        new CallbackTask(this, 38146).post(null);
        super.onToggle(login);
    }
    
    @Override
    protected final boolean shouldFinishFor(int toggleMask)
    {
        // When bit 0x20000 is set in the mask, a request is marked as started; the base class
        // still decides whether the activity finishes.
        if ((toggleMask & 0x20000) == 0x20000)
        { requestBlockList(); }
        return super.shouldFinishFor(toggleMask);
    }
    
    @Override
    protected final View getCustomActionView()
    { return null; }

    @Override
    protected final String getTitleText()
    { return TranslationManager.translate("黑名单"); }

    /**
     * Posts code 38145 back to this activity, whose onResult only sets requesting; no network
     * request is made.
     */
    private void requestBlockList()
    {
        new CallbackTask(this, 38145).post(null);
    }

    /**
     * Shows the options for a blocked user: unblock or view profile.
     */
    void confirmUnblock(UserInfo user)
    {
        // The codes pair with the labels by position, so choosing the first option reaches
        // onResult as 38151 (unblock) and the second as 38154 (open profile).
        new ChoiceDialog(this, user).show(this, TranslationManager.translate("选择操作"),
                new String[] { TranslationManager.translate("从黑名单移出"),
                        TranslationManager.translate("查看个人信息") },
                new int[] { 38151, 38154 });
    }

    /**
     * Loads the first page of the block list.
     */
    void reloadList()
    {
        if (!loading)
        {
            loading = true;
            // The first page is always requested with a null cursor and a size of 20.
            new GetBlockListRequest(new BlockListReloadCallback(this), 20, null, true).send();
        }
    }

    /**
     * Loads the next page, or just ends the refresh when there is nothing more.
     */
    void loadNextPage()
    {
        if (!hasMore)
        {
            // With no further pages, only the refresh-finished code is posted, after 100 ms, so
            // the pulled footer closes without a request.
            new CallbackTask(this, 38148).postDelayed(null, 100L);
        }
        else if (!loading)
        {
            loading = true;
            // Continues from the token stored by the previous load result.
            new GetBlockListRequest(new BlockListNetCallback(this), 20, cursor, true).send();
        }
    }
    
    @Override
    protected void onRestart()
    { super.onRestart(); }
    
    @Override
    protected void onDestroy()
    { super.onDestroy(); }
    
}
