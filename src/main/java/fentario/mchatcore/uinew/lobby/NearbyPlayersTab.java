/*
 * Shows a paged, gender-filtered list of nearby players for one game inside a lobby tab, fetched
 * with NearbyPeopleRequest. createTabContent builds the pull-to-refresh list, the footer and the
 * empty view once. Pull-down, scrolling to the last row, refreshTabs and the filter dialog all
 * call loadPage, which sends a request for the current page and filter. Request outcomes arrive in
 * the two ResponseCallback onResult overloads and are reposted as numeric CallbackTask codes to
 * onResult(int, Object), which updates the adapter, paging state and footer. The loading flag,
 * page counter and requestFilter are shared by all these paths, and loadPage sends nothing while a
 * request is pending.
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

import java.util.List;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.request.NearbyPeopleRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.uinew.TabContentHost;
import fentario.mchatcore.uinew.adapter.ChatListAdapter;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class NearbyPlayersTab implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener, ResultCallback, TabContentHost, ResponseCallback {
    private Context context;
    private TextView filterText;
    private View tabHeaderView;
    /**
     * Its gameId is sent with every nearby request and attached to every stat event this tab logs.
     */
    private GameInfo pkLogic;
    // 0 = everyone, 1 = male, 2 = female
    private int genderFilter;
    private View footerView;
    private View emptyView;
    private ChatListAdapter adapter;
    /**
     * Set when a request is sent and cleared only when its result or failure is handled, so
     * loadPage does nothing in between.
     */
    private boolean loading;
    /**
     * True only when the last accepted page held at least 20 rows; it decides whether reaching the
     * last row loads another page.
     */
    private boolean hasMore = false;
    /**
     * Index of the next page to request: reset to 0 for a fresh list and incremented after each
     * accepted page.
     */
    private int page = 0;
    /**
     * Set after the first accepted page; refreshTabs and refreshIfIdle fetch only while it is
     * false.
     */
    private boolean loaded = false;
    /**
     * Filter the pending request was sent with, compared with genderFilter when the answer arrives
     * so that a result for an older filter is dropped.
     */
    private int requestFilter;

    private PullToRefreshListView pullListView;

    private View contentView;

    /**
     * The saved filter is read so the tab opens with the last accepted choice. The empty view is
     * built before any layout exists and is attached to the list's parent later, in
     * createTabContent.
     */
    public NearbyPlayersTab(Context context, GameInfo pkLogic) {
        this.context = context;
        this.pkLogic = pkLogic;
        this.genderFilter = PreferenceUtil.getNearbyFilter(this.context);
        emptyView = StringUtil.createEmptyView(DrawableResources.ic_blank_nearby, TranslationManager.translate("没有网络"));
    }

    public static void release() {
    }

    /**
     * Any value other than 0 and 2 gets the male label. filterText is null until createTabContent
     * has run, so this must not be called earlier.
     */
    private void updateFilterText() {
        if (genderFilter == 0) {
            filterText.setText(TranslationManager.translate("筛选(所有人)"));
        } else if (genderFilter == 2) {
            filterText.setText(TranslationManager.translate("筛选(女生)"));
        } else {
            filterText.setText(TranslationManager.translate("筛选(男生)"));
        }
    }

    /**
     * Code 6144 ends the refresh animation, shows the no-network state and hides the footer in
     * onResult(int, Object).
     */
    private void postNoNetwork() {
        new CallbackTask(this, 6144).post(null);
    }

    /**
     * Needs createTabContent to have run, because pullListView is used here. The filter is copied
     * into requestFilter before sending so the answer can be checked against later filter changes.
     */
    private void loadPage() {
        if (!loading) {
            if (!StringUtil.isNetworkAvailable()) {
                postNoNetwork();
            } else {
                loading = true;
                requestFilter = genderFilter;
                // Detaching and hiding the empty view keeps an old message from showing during the
                // load; the result handlers reattach it if the list is still empty.
                pullListView.setEmptyView(null);
                emptyView.setVisibility(View.INVISIBLE);
                new NearbyPeopleRequest(this,
                        AppConfig.getDefaultLongitude(),
                        AppConfig.getDefaultLatitude(),
                        genderFilter, pkLogic.gameId, page).startTimer(20000L);
            }
        }
    }

    @Override
    public final void onResult(int requestId, int resultCode, int failureCode, TimedRequest request) {
        // Only codes 1 and 2 clear loading and post 6148; other codes are ignored here.
        if (resultCode == 1 || resultCode == 2) {
            loading = false;
            new CallbackTask(this, 6148).post(null);
        }
    }

    @Override
    public final void onResult(int requestId, int resultCode, Object result, TimedRequest request) {
        // Code 1 posts 6146, which replaces the rows, and code 2 posts 6147, which appends them.
        // loading stays true until the posted code is handled.
        if (resultCode == 1) {
            new CallbackTask(this, 6146).post(result);
        } else if (resultCode == 2) {
            new CallbackTask(this, 6147).post(result);
        }
    }

    // Handles the posted UI events: 6144 no network, 6145 refresh done, 6146/6147 page loaded
    // (6146 replaces the list), 6148 load failed, 6150-6152 gender filter, 6153 open chat.
    @Override
    public final void onResult(int requestCode, Object result) {
        if (requestCode == 6145) {
            pullListView.onRefreshComplete();
        } else if (requestCode == 6144) {
            pullListView.onRefreshComplete();
            if (adapter.getCount() == 0) {
                StringUtil.setEmptyViewText(emptyView,
                        TranslationManager.translate("没有网络"));
                ((ListView) pullListView.getRefreshableView()).setEmptyView(emptyView);
            }
            footerView.setVisibility(View.GONE);
            Toast.makeText(context, TranslationManager.translate("加载失败"), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 6147 || requestCode == 6146) {
            // A filter tap during a pending request only changes genderFilter, because loadPage
            // returns early. For example, a request sent with 0 followed by a tap on female makes
            // requestFilter 0 and genderFilter 2, so this result is dropped and page 0 is
            // requested again with filter 2.
            if (requestFilter != genderFilter) {
                loading = false;
                page = 0;
                loadPage();
                return;
            }
            loaded = true;
            ++page;
            // The filter is stored only after a page for it is accepted, so the saved value always
            // matches a list that was actually loaded.
            PreferenceUtil.setNearbyFilter(context, genderFilter);
            updateFilterText();
            List<UserInfo> gameFriendList = (List<UserInfo>) result;
            loading = false;
            // A full page of 20 rows sets hasMore to true; 13 rows or 0 rows set it to false and
            // end paging.
            hasMore = !(gameFriendList.size() < 20);
            if (requestCode == 6146) {
                adapter.clear();
            }
            adapter.addItems(gameFriendList);
            // The empty view is attached only when no rows remain after adding, for example after
            // a first page with 0 rows.
            if (adapter.getCount() == 0) {
                StringUtil.setEmptyViewText(emptyView,
                        TranslationManager.translate("暂时没有发现玩家\n请尝试下拉刷新"));
                ((ListView) pullListView.getRefreshableView()).setEmptyView(emptyView);
            }
            pullListView.onRefreshComplete();

            if (hasMore) {
                footerView.setVisibility(View.VISIBLE);
            } else {
                footerView.setVisibility(View.GONE);
            }
        } else if (requestCode == 6148) {
            loading = false;
            // Failure answers get the same stale-filter check as successes: an old-filter failure
            // triggers a fresh page 0 request instead of an error.
            if (requestFilter != genderFilter) {
                page = 0;
                loadPage();
                return;
            }
            pullListView.onRefreshComplete();
            // With no rows the error goes into the empty view; with rows already shown, a toast is
            // used instead so the list stays visible.
            if (adapter.getCount() == 0) {
                StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("加载失败\n请尝试下拉刷新"));
                ((ListView) pullListView.getRefreshableView()).setEmptyView(emptyView);
            } else {
                Toast.makeText(context, TranslationManager.translate("加载失败"), Toast.LENGTH_SHORT).show();
            }

            footerView.setVisibility(View.GONE);
        } else if (requestCode == 6149) {
            StringUtil.showNetworkError(context);
        } else if (requestCode == 6150) {
            // Each filter choice reloads from page 0 only if it differs from the current filter,
            // but the stat event is logged even when the choice is unchanged.
            if (genderFilter != 0) {
                genderFilter = 0;
                pullListView.setRefreshing();
                page = 0;
                loadPage();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21025).addString("game_id", pkLogic.gameId).addString("gender", "a"));
        } else if (requestCode == 6152) {
            if (genderFilter != 2) {
                genderFilter = 2;
                pullListView.setRefreshing();

                page = 0;
                loadPage();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21025).addString("game_id", pkLogic.gameId).addString("gender", "f"));
        } else if (requestCode == 6151) {
            if (genderFilter != 1) {
                genderFilter = 1;
                pullListView.setRefreshing();
                page = 0;
                loadPage();
            }
            StatLoggers.getLoginLog().log(new StatEvent(21025).addString("game_id", pkLogic.gameId).addString("gender", "m"));
        } else if (requestCode == 6153) {
            // The UserInfo here is the row tag posted by onClick with code 6153.
            UserInfo userInfo = (UserInfo) result;
            Intent intent;
            intent = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
            intent.setAction("fentario.mchatcore.ui.openmochat");
            // The session name passed to the chat screen is the contact's display name.
            intent.putExtra("EXT_SESSION_NAME", ContactsManager.getInstance().getDisplayName(userInfo.userId, userInfo.name));
            intent.putExtra("EXT_MONET_ID", userInfo.userId);
            context.startActivity(intent);
        }
    }

    /**
     * Clearing the rows and `loaded` makes the next `refreshTabs` or `refreshIfIdle` fetch again.
     * `adapter` is null until `createTabContent` has run. `page` is reset here as well.
     */
    public final void setPkLogic(GameInfo pkLogic) {
        // loading and hasMore are left unchanged, so a request still pending for the old game is
        // handled normally when it returns.
        this.pkLogic = pkLogic;
        page = 0;
        if (adapter != null) {
            adapter.clear();
        }
        loaded = false;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a request is pending, no second one is sent. Posting 6145 only runs the pull
        // list's `onRefreshComplete()` through the callback.
        if (StringUtil.isNetworkAvailable()) {
            if (!loading) {
                page = 0;
                loadPage();
            } else {
                new CallbackTask(this, 6145).post(null);
            }
        } else {
            postNoNetwork();
        }
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public final View createTabContent(String content) {
        // The view tree is built once; later calls, including those made through getContentView,
        // return the same instance.
        if (contentView == null) {
            contentView = ShellApp.inflateLayout(LayoutRes.pk_public_group);
            pullListView = (PullToRefreshListView) contentView.findViewById(ViewIds.group_list);
            pullListView.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
            pullListView.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
            pullListView.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
            pullListView.getHeadLayout().setPullLabel(TranslationManager.translate("下拉刷新"));
            pullListView.getHeadLayout().setReleaseLabel(TranslationManager.translate("松开可以刷新"));
            pullListView.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));
            Animation rotate = AnimationUtils.loadAnimation(context, AnimRes.pk_refresh_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            footerView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_item_footer);
            ((TextView) footerView.findViewById(ViewIds.nameText)).setText(TranslationManager.translate("加载更多"));
            ((ImageView) footerView.findViewById(ViewIds.progressImage)).startAnimation(rotate);

            // The adapter is bound to the list inside the pull-to-refresh wrapper, which
            // getRefreshableView returns.
            adapter = new ChatListAdapter(context, (ListView) pullListView.getRefreshableView(), this);
            ((ListView) pullListView.getRefreshableView()).setAdapter(adapter);
            pullListView.setOnRefreshListener(this);
            pullListView.setOnLastItemVisibleListener(this);

            View filter = contentView.findViewById(ViewIds.buttonfilter);
            filter.setOnClickListener(this);
            ImageView icon = (ImageView) filter.findViewById(ViewIds.filterimage);
            icon.setImageResource(DrawableResources.ic_gamespace_filter);
            filterText = (TextView) filter.findViewById(ViewIds.filtertext);
            updateFilterText();

            View search = contentView.findViewById(ViewIds.buttonsearch);
            search.setVisibility(View.GONE);

            ((ListView) pullListView.getRefreshableView()).setOnItemClickListener(this);
            ((ViewGroup) pullListView.getParent()).addView(emptyView);
            emptyView.setVisibility(View.INVISIBLE);
            ((ListView) pullListView.getRefreshableView()).addFooterView(footerView, null, false);
            footerView.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public final void refreshTabs() {
        // Needs createTabContent to have run, because pullListView is used directly. After the
        // first accepted page it does nothing until setPkLogic clears loaded.
        if (!loaded) {
            pullListView.setRefreshing();

            loadPage();
        }
    }

    @Override
    public final void clearTabs() {

    }

    /**
     * Inflated once and reused, like the content view.
     */
    public final View getTabHeaderView() {
        if (tabHeaderView == null) {
            tabHeaderView = ShellApp.inflateLayout(LayoutRes.pk_game_lobby_header_tab);
            ((TextView) tabHeaderView.findViewById(ViewIds.lobbyTabText)).setText(TranslationManager.translate("玩家"));
        }

        return tabHeaderView;
    }

    @Override
    public final void onLastItemVisible() {
        if (StringUtil.isNetworkAvailable()) {
            // With 20 rows loaded and hasMore true, reaching the last row shows the footer and
            // fetches the next page. If loading is set or hasMore is false, 6145 only ends the
            // pull animation.
            if (!loading && hasMore) {
                footerView.setVisibility(View.VISIBLE);

                loadPage();
            } else {
                new CallbackTask(this, 6145).post(null);
            }
        } else {
            postNoNetwork();
        }
    }

    public final View getContentView() {
        if (contentView == null) {
            createTabContent(null);
        }
        return contentView;
    }

    /**
     * Same guard as refreshTabs: it fetches only before the first accepted page and needs the
     * content view to exist.
     */
    public final void refreshIfIdle() {
        if (!loaded) {
            pullListView.setRefreshing();

            loadPage();
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // The dialog receives this tab and the codes 6150, 6151 and 6152, paired in order with the
        // all, male and female options; onResult(int, Object) handles the chosen code.
        if (id == ViewIds.buttonfilter) {
            ChoiceDialog choiceDialog = new ChoiceDialog(this, null);
            String cancelLabel = TranslationManager.translate("选择操作");
            choiceDialog.show(context, cancelLabel, new String[]{TranslationManager.translate("看所有人"), TranslationManager.translate("只看男生"), TranslationManager.translate("只看女生")}, new int[]{6150, 6151, 6152});
        } else if (v instanceof TextView) {
            Object o = v.getTag();
            if (o != null) {
                if (o instanceof UserInfo) {
                    UserInfo target = (UserInfo) o;
                    if (!StringUtil.isNetworkAvailable()) {
                        ShellApp.showConfirmDialog(context, TranslationManager.translate("没有网络"),
                                TranslationManager.translate("请检查你的网络。"), null, null);
                    } else {
                        new CallbackTask(this, 6153).post(target);
                        StatLoggers.getLoginLog().log(new StatEvent(21023).addString("game_id", pkLogic.gameId).addLong("target_id", target.userId));
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header views take the first positions, so the position is shifted before the
        // adapter is read; with one header, position 1 maps to item 0.
        UserInfo gameFriend = (UserInfo) adapter.getItem(position - ((ListView) pullListView.getRefreshableView()).getHeaderViewsCount());

        Intent intent = new Intent(context, ProfileAcitivity.class);
        // The profile screen receives the id returned by ContactCache.cacheContact, not the
        // UserInfo object itself.
        intent.putExtra("EXT_HOLDER_ID", ContactCache.cacheContact(gameFriend));
        intent.putExtra("EXT_ACTION_TYPE", 2);
        intent.putExtra("EXT_FROM", "gamespace.nearby");

        context.startActivity(intent);
        StatLoggers.getLoginLog().log(new StatEvent(21024).addString("game_id", pkLogic.gameId).addLong("target_id", gameFriend.userId));
    }
}
