/*
 * Runs the public-group tab of a game lobby: a pull-to-refresh list of group chats for one game,
 * loaded page by page, with a sort filter, a search button and a join action. Network results
 * reach the two ResponseCallback onResult overloads, which repost them as numbered work through
 * CallbackTask. All UI changes happen in onResult(int, Object), which dispatches on those numbers.
 * The fields loading, page, sortOrder, requestSort and hasMore are shared state across these
 * callbacks. createTabContent (or getContentView) must run before any loading method, because it
 * creates listView, adapter, footerView and filterText.
 */
package fentario.mchatcore.uinew.lobby;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.PublicGroupChatListRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.GroupInfoActivity;
import fentario.mchatcore.uinew.SearchPublicGroupActivity;
import fentario.mchatcore.uinew.TabContentHost;
import fentario.mchatcore.uinew.adapter.GameLobbyAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class PublicGroupTab implements TabContentHost, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, ResultCallback, ResponseCallback {
    /**
     * Work type codes routed back into onResult(int, Object); the other codes (5888 to 5894)
     * appear as literals.
     */
    private static final int LOAD_GROUPS_FAILED = 5892;
    private static final int WORK_CHECK_FOR_JOIN = 5895;
    private static final int WORK_RELOAD_GROUPS = 5896;
    private GameLobbyAdapter adapter;
    private View contentView;
    private Context context;
    private View emptyView;
    private View footerView;
    private View headerTabView;
    /**
     * Set from the size of the last accepted page and checked by onLastItemVisible before it
     * requests another page.
     */
    private boolean hasMore = false;
    private TextView filterText;
    private GameInfo gameInfo;
    /**
     * True from the moment a page request is sent until its result is handled, so that page
     * requests never overlap.
     */
    private boolean loading;
    private PullToRefreshListView listView;
    private GroupsLoadedListener listener = null;
    /**
     * Lets refreshTabs start only the first load; it is also set on failure, so a failed first
     * load is not retried from there.
     */
    private boolean dataLoaded = false;
    /**
     * Index of the next page to request. It is reset to 0 on refresh, sort change and game change,
     * and raised only after a page with the current sort is accepted.
     */
    private int page = 0;
    /**
     * Either "hottest" or "createTime", persisted under KEY_PUBLIC_GROUP_FILTER.
     */
    private String sortOrder;
    /**
     * Snapshot of sortOrder taken when a request is sent, so a result for an outdated sort can be
     * recognised and discarded.
     */
    private String requestSort;

    public PublicGroupTab(Context context, GameInfo gameInfo) {
        this.context = context;
        this.gameInfo = gameInfo;
        // Falls back to "hottest" when nothing has been saved yet.
        this.sortOrder = PreferenceUtil.getString(this.context, "KEY_PUBLIC_GROUP_FILTER", "hottest");
        // Created early but attached to the list's parent only in createTabContent.
        this.emptyView = StringUtil.createEmptyView(DrawableResources.ic_blank_addnewgroup, TranslationManager.translate("没有网络"));
    }

    /**
     * After the network check, the number of existing requests for this game must stay below
     * AppConfig.getUserType(); otherwise the limit dialog appears. When allowed, a progress dialog
     * stays up until the 3008 or 3010 branch hides it.
     */
    private void tryJoinGroup(GroupChat group) {
        if (StringUtil.isNetworkAvailable()) {
            // The cast requires the context to be a GameLobbyActivity.
            if (GameManager.getInstance().countRequests(this.gameInfo.gameId) < AppConfig.getUserType()) {
                ((GameLobbyActivity) this.context).showProgress(TranslationManager.translate("正在处理..."));
                new CallbackTask(this, WORK_CHECK_FOR_JOIN).postToBackground(group);
                return;
            }
            ShellApp.showConfirmDialog(this.context, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), new Object[]{Integer.valueOf(AppConfig.getUserType())}), null, null);
            return;
        }
        ShellApp.showConfirmDialog(this.context, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络。"), null, null);
    }

    // 1: group already known, 3: a request for it exists, 2: otherwise (group becomes the current room)
    private int checkGroupStatus(GroupChat group) {
        if (ChatManager.getInstance().getGroup(group.getGroupId()) != null) {
            return 1;
        }
        // The current room is set only on the join path (status 2); release() clears it again.
        if (GameManager.getInstance().findRequest(this.gameInfo.gameId, group.getGroupId()) == null) {
            GameManager.getInstance().setCurrentRoom(group);
            return 2;
        }
        return 3;
    }

    /**
     * Any value other than "hottest" shows the creation-time label.
     */
    private void updateSortLabel() {
        if (this.sortOrder.equals("hottest")) {
            this.filterText.setText(TranslationManager.translate("排序(人气)"));
        } else {
            this.filterText.setText(TranslationManager.translate("排序(创建时间)"));
        }
    }

    /**
     * Loads nothing. It posts 5889, which stops the refresh animation, shows the failure toast
     * and, if the list is empty, the blank view; it is used when the network is unavailable.
     */
    private void loadGroupList() {
        new CallbackTask(this, 5889).post(null);
    }

    /**
     * Callers set page before calling this. While a request is already running the call does
     * nothing, and when offline it takes the loadGroupList failure path.
     */
    private void loadGroupPage() {
        if (!this.loading) {
            if (!StringUtil.isNetworkAvailable()) {
                loadGroupList();
                return;
            }
            this.loading = true;
            // Recorded so that the result handlers can tell whether the sort changed during the
            // request.
            this.requestSort = this.sortOrder;
            // The empty view is detached and hidden during loading so an old blank message does
            // not cover the incoming rows.
            this.listView.setEmptyView(null);
            this.emptyView.setVisibility(View.INVISIBLE);
            // The request times out after 20000 ms.
            new PublicGroupChatListRequest(this, this.gameInfo.gameId, this.sortOrder, this.page).startTimer(20000L);
        }
    }

    @Override
    public void onResult(int type, int status, int requestId, TimedRequest request) {
        // In this overload, status 88 or 89 ends the load as a failure; loading is cleared here so
        // that the failure handler may start a new request.
        if (status == 88 || status == 89) {
            this.loading = false;
            this.dataLoaded = true;
            new CallbackTask(this, LOAD_GROUPS_FAILED).post(null);
        }
    }

    @Override
    public void onResult(int type, int status, Object value, TimedRequest request) {
        // Status 88 becomes 5890, which replaces the list; status 89 becomes 5891, which appends
        // to it.
        if (status == 88) {
            new CallbackTask(this, 5890).post(value);
        } else if (status == 89) {
            new CallbackTask(this, 5891).post(value);
        }
    }

    @Override
    public void onResult(int type, Object value) {
        // 5888 only ends the pull animation; it is posted when a refresh or load-more cannot
        // start.
        if (type == 5888) {
            this.listView.onRefreshComplete();
        } else if (type == 5889) {
            this.listView.onRefreshComplete();
            if (this.adapter.getCount() == 0) {
                StringUtil.showBlankView(this.emptyView, TranslationManager.translate("没有网络"), DrawableResources.ic_blank_addnewgroup);
                this.listView.setEmptyView(this.emptyView);
            }
            this.footerView.setVisibility(View.GONE);
            Toast.makeText(this.context, TranslationManager.translate("加载失败"), Toast.LENGTH_SHORT).show();
        } else if (type == 5890 || type == 5891) {
            // The sort changed while this page was in flight, so the page is dropped and page 0 is
            // requested with the new sort. For example, the user switches to createTime while a
            // hottest page 2 is loading: requestSort is "hottest", so the data is thrown away and
            // page 0 of createTime is fetched.
            if (!this.sortOrder.equals(this.requestSort)) {
                // Must be cleared first, or loadGroupPage would return without doing anything.
                this.loading = false;
                this.page = 0;
                loadGroupPage();
                return;
            }
            this.dataLoaded = true;
            this.page++;
            // The sort is persisted only once a page for it has actually arrived.
            PreferenceUtil.putString(this.context, "KEY_PUBLIC_GROUP_FILTER", this.sortOrder);
            updateSortLabel();
            ArrayList<GroupChat> groups = (ArrayList) value;
            this.loading = false;
            // A full page means more may follow. For example, 20 items sets hasMore to true and 19
            // sets it to false.
            this.hasMore = groups.size() >= 20;
            if (type == 5890) {
                this.adapter.clear();
            }
            this.adapter.addItems(groups);
            if (this.adapter.getCount() == 0) {
                StringUtil.setEmptyViewText(this.emptyView, TranslationManager.translate("当前没有可加入的团\n请尝试下拉刷新"));
                this.listView.setEmptyView(this.emptyView);
            }
            this.listView.onRefreshComplete();
            if (this.hasMore) {
                this.footerView.setVisibility(View.VISIBLE);
            } else {
                this.footerView.setVisibility(View.GONE);
            }
            // The listener receives only the group lists from 5890 (list-replacing) pages, never
            // appended pages.
            if (this.listener != null && type == 5890) {
                this.listener.onGroupsLoaded(groups);
            }
        } else if (type == LOAD_GROUPS_FAILED) {
            // loading was already cleared by the overload that posted this code, so the reload is
            // not blocked.
            if (!this.sortOrder.equals(this.requestSort)) {
                this.page = 0;
                loadGroupPage();
                return;
            }
            this.listView.onRefreshComplete();
            if (this.adapter.getCount() == 0) {
                StringUtil.showBlankView(this.emptyView, TranslationManager.translate("加载失败\n请尝试下拉刷新"), DrawableResources.ic_blank_addnewgroup);
                this.listView.setEmptyView(this.emptyView);
            } else {
                Toast.makeText(this.context, TranslationManager.translate("加载失败"), Toast.LENGTH_SHORT).show();
            }
            this.footerView.setVisibility(View.GONE);
        } else if (type == 5894) {
            if (this.sortOrder.equals("hottest")) {
                this.sortOrder = "createTime";
                PreferenceUtil.putString(this.context, "KEY_PUBLIC_GROUP_FILTER", this.sortOrder);
                this.listView.setRefreshing();
                this.page = 0;
                loadGroupPage();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21016).addString("game_id", this.gameInfo.gameId));
        } else if (type == 5893) {
            if (this.sortOrder.equals("createTime")) {
                this.sortOrder = "hottest";
                PreferenceUtil.putString(this.context, "KEY_PUBLIC_GROUP_FILTER", this.sortOrder);
                this.listView.setRefreshing();
                this.page = 0;
                loadGroupPage();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21015).addString("game_id", this.gameInfo.gameId));
        } else if (type == WORK_CHECK_FOR_JOIN) {
            GroupChat group = (GroupChat) value;
            ChatManager.getInstance().sendGroupInvite(group.pin, group.gameId, this);
        } else if (type == WORK_RELOAD_GROUPS) {
            this.listView.setRefreshing();
            loadGroupPage();
        } else if (type == 3008) {
            ((GameLobbyActivity) this.context).hideProgress();
            // The group's info screen is opened and the lobby activity is finished.
            GroupChat group = (GroupChat) value;
            Intent chatroom = new Intent(this.context, GroupInfoActivity.class);
            chatroom.putExtra("GROUP_HOLDER_ID", group.getGroupId());
            this.context.startActivity(chatroom);
            ((GameLobbyActivity) this.context).finish();
        } else if (type == 3010) {
            ((GameLobbyActivity) this.context).hideProgress();
            // value is an Integer error code. Known codes get their own dialog; any other code is
            // shown inside a generic failure message.
            int error = ((Integer) value).intValue();
            switch (error) {
                case 807:
                    ShellApp.showConfirmDialog(this.context, null, TranslationManager.translate("你被拒绝加入游戏团。"), null, null);
                    return;
                case 850:
                    ShellApp.showConfirmDialog(this.context, null, TranslationManager.translate("团已不存在，请刷新重试。"), null, null);
                    return;
                case 852:
                    ShellApp.showConfirmDialog(this.context, null, TranslationManager.translate("游戏团已满，无法加入。"), null, null);
                    return;
                case 853:
                    ShellApp.showConfirmDialog(this.context, null, TranslationManager.translate("你已经是此游戏团的团员。"), null, null);
                    return;
                case 855:
                    // Shows the same join-limit text as the check in tryJoinGroup.
                    ShellApp.showConfirmDialog(this.context, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), new Object[]{Integer.valueOf(AppConfig.getUserType())}), null, null);
                    return;
                default:
                    ShellApp.showConfirmDialog(this.context, null, String.format(TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"), new Object[]{Integer.valueOf(error)}), null, null);
                    return;
            }
        }
    }

    public void setListener(GroupsLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Needs createTabContent to have run. It clears the list, rebinds the adapter to the new game
     * and starts again from page 0.
     */
    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
        this.adapter.clear();
        this.adapter.setSession(gameInfo);
        this.dataLoaded = false;
        this.page = 0;
        this.listView.setRefreshing();
        loadGroupPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // If a load is already running, only the pull animation is ended, rather than starting a
        // second request.
        if (StringUtil.isNetworkAvailable()) {
            if (this.loading) {
                new CallbackTask(this, 5888).post(null);
                return;
            }
            this.page = 0;
            loadGroupPage();
            return;
        }
        loadGroupList();
    }

    @Override
    public void onLastItemVisible() {
        // Because page was already raised when the last page was accepted, this call fetches the
        // following page.
        if (!StringUtil.isNetworkAvailable()) {
            loadGroupList();
        } else if (this.loading || !this.hasMore) {
            new CallbackTask(this, 5888).post(null);
        } else {
            this.footerView.setVisibility(View.VISIBLE);
            loadGroupPage();
        }
    }

    /**
     * Builds the content on first use.
     */
    public View getContentView() {
        if (this.contentView == null) {
            createTabContent(null);
        }
        return this.contentView;
    }

    /**
     * Inflated once and then cached.
     */
    public View getHeaderView() {
        if (this.headerTabView == null) {
            this.headerTabView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_header_tab);
            ((TextView) this.headerTabView.findViewById(ViewIds.lobbyTabText)).setText(TranslationManager.translate("公开团"));
        }
        return this.headerTabView;
    }

    @Override
    public View createTabContent(String tag) {
        if (this.contentView == null) {
            this.contentView = ShellApp.inflateLayout(LayoutRes.pk_public_group);
            this.listView = (PullToRefreshListView) this.contentView.findViewById(ViewIds.group_list);
            this.listView.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
            this.listView.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
            this.listView.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
            this.listView.getHeadLayout().setPullLabel(TranslationManager.translate("下拉刷新"));
            this.listView.getHeadLayout().setReleaseLabel(TranslationManager.translate("松开可以刷新"));
            this.listView.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
            this.listView.setOnLastItemVisibleListener(this);
            // The linear interpolator keeps the footer spinner turning at a steady speed.
            Animation rotateAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.pk_refresh_rotate);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            this.footerView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_item_footer);
            ((TextView) this.footerView.findViewById(ViewIds.nameText)).setText(TranslationManager.translate("加载更多"));
            ((ImageView) this.footerView.findViewById(ViewIds.progressImage)).startAnimation(rotateAnimation);
            this.footerView.setVisibility(View.GONE);
            // The adapter gets this tab as its click listener; onClick's TextView branch expects
            // row views tagged with a GroupChat.
            this.adapter = new GameLobbyAdapter(this.gameInfo, (ListView) this.listView.getRefreshableView(), this);
            ((ListView) this.listView.getRefreshableView()).setAdapter(this.adapter);
            this.listView.setOnRefreshListener(this);
            View btnFilter = this.contentView.findViewById(ViewIds.buttonfilter);
            btnFilter.setOnClickListener(this);
            ((ImageView) btnFilter.findViewById(ViewIds.filterimage)).setImageResource(DrawableResources.ic_gamespace_filter);
            this.filterText = (TextView) btnFilter.findViewById(ViewIds.filtertext);
            updateSortLabel();
            View btnSearch = this.contentView.findViewById(ViewIds.buttonsearch);
            btnSearch.setOnClickListener(this);
            ((ImageView) btnSearch.findViewById(ViewIds.searchimage)).setImageResource(DrawableResources.ic_gamespace_join);
            ((TextView) btnSearch.findViewById(ViewIds.searchtext)).setText(TranslationManager.translate("搜公开团"));
            ((ListView) this.listView.getRefreshableView()).setOnItemClickListener(this);
            ((ViewGroup) this.listView.getParent()).addView(this.emptyView);
            // It stays invisible until a result handler sets it as the list's empty view.
            this.emptyView.setVisibility(View.INVISIBLE);
            ((ListView) this.listView.getRefreshableView()).addFooterView(this.footerView, null, false);
        }
        return this.contentView;
    }

    @Override
    public void refreshTabs() {
        if (!this.dataLoaded) {
            this.listView.setRefreshing();
            loadGroupPage();
        }
    }

    public void onTabHidden() {
    }

    @Override
    public void clearTabs() {
    }

    /**
     * Clears the current room that checkGroupStatus may have set and drops the listener.
     */
    public void release() {
        GameManager.getInstance().setCurrentRoom(null);
        this.listener = null;
    }

    /**
     * Returns 0 before createTabContent has built the adapter.
     */
    public int getItemCount() {
        return this.adapter == null ? 0 : this.adapter.getCount();
    }

    /**
     * Returns the first group's id whether or not the join goes ahead, since tryJoinGroup may just
     * show a dialog; returns -1 when there is no adapter or no rows.
     */
    public long joinFirstGroup() {
        if (this.adapter == null || this.adapter.getCount() <= 0) {
            return -1L;
        }
        GroupChat group = (GroupChat) this.adapter.getItem(0);
        tryJoinGroup(group);
        return group.getGroupId();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.buttonfilter) {
            // ChoiceDialog gets this tab as its callback with ids 5893 and 5894, which match the
            // branches in onResult that switch the sort.
            new ChoiceDialog(this, null).show(this.context, TranslationManager.translate("选择操作"), new String[]{TranslationManager.translate("按人气排序"), TranslationManager.translate("按创建时间排序")}, new int[]{5893, 5894});
        } else if (v.getId() == ViewIds.buttonsearch) {
            Intent searchIntent = new Intent(this.context, SearchPublicGroupActivity.class);
            searchIntent.putExtra("extra_gameId", this.gameInfo.gameId);
            this.context.startActivity(searchIntent);
            StatLoggers.getLoginLog().log(new StatEvent(21017).addString("game_id", this.gameInfo.gameId));
        } else if (v instanceof TextView) {
            Object tag = v.getTag();
            if (tag != null && (tag instanceof GroupChat)) {
                GroupChat group = (GroupChat) tag;
                int status = checkGroupStatus(group);
                if (status != 2) {
                    Intent i = new Intent(this.context, GroupInfoActivity.class);
                    i.putExtra("EXT_FROM", status);
                    i.putExtra("GROUP_HOLDER_ID", group.getGroupId());
                    i.putExtra("EXT_GAME_ID", this.gameInfo.gameId);
                    this.context.startActivity(i);
                } else {
                    tryJoinGroup(group);
                    StatLoggers.getLoginLog().log(new StatEvent(21014).addString("game_id", this.gameInfo.gameId).addLong("group_id", group.getGroupId()));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // List positions include the header views of the pull-to-refresh list. For example, with
        // one header, position 1 maps to adapter item 0. The footer was added as non-selectable,
        // so it never reaches this handler.
        int index = position - ((ListView) this.listView.getRefreshableView()).getHeaderViewsCount();
        GroupChat group = (GroupChat) this.adapter.getItem(index);
        // Called here too, so merely viewing a group with status 2 also makes it the current room.
        int status = checkGroupStatus(group);
        Intent i = new Intent(this.context, GroupInfoActivity.class);
        i.putExtra("EXT_FROM", status);
        i.putExtra("GROUP_HOLDER_ID", group.getGroupId());
        i.putExtra("EXT_GAME_ID", this.gameInfo.gameId);
        this.context.startActivity(i);
        StatLoggers.getLoginLog().log(new StatEvent(21020).addString("game_id", this.gameInfo.gameId).addLong("group_id", group.getGroupId()));
    }
}
