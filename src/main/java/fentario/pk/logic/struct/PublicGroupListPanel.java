/*
 * Shows the paged result list for a public group search keyword and lets the user join a listed
 * group. requestPage sends a SearchGroupChatRequest for pageIndex, guarded by the loading flag.
 * PublicGroupRefreshListener calls it again on pull-down, after resetting pageIndex, or on
 * pull-up. Answers are reposted through CallbackTask as codes handled in onResult(what, object):
 * 9474 replaces the list, 9475 appends, and 9476 and 9473 end the refresh. Choosing a session
 * sends a join invite whose outcome is handled as 3008 or 3010.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fentario.mchatcore.ui.widget.PullToRefreshListView;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.request.SearchGroupChatRequest;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.PublicSessionAdapter;
import fentario.mchatcore.uinew.adapter.PublicSessionListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class PublicGroupListPanel extends BasePkSettingView implements AdapterView.OnItemClickListener, ResponseCallback, PublicSessionListener {

    private String keyword;
    private PullToRefreshListView resultList;
    private PublicSessionAdapter resultAdapter;

    /**
     * Set when a page request starts and cleared when its answer is handled, so at most one page
     * request runs at a time; package-private so the refresh listener can read it.
     */
    boolean loading = false;
    /**
     * Next page to request: 0 before the first load, raised by one after each successful load and
     * reset to 0 by a pull-down.
     */
    int pageIndex = 0;
    /**
     * True only when the last page held at least 20 items; pull-up loads more only in that case.
     */
    boolean hasMore = false;
    private View emptyView;
    /**
     * Set on a successful join (3008) and read when the user picks the switch button (9477).
     */
    private GroupChat selectedGroup;

    public PublicGroupListPanel(PanelHost host, Context context, GameInfo gameInfo, String keyword) {
        super(host, context, 1293, gameInfo);

        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_public);
        View titleLayout = rootView.findViewById(ViewIds.actionbar);

        titleLayout.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        TextView titletextView = (TextView) titleLayout.findViewById(ViewIds.title);
        titletextView.setText(String.format(TranslationManager.translate("搜索“%s”"), keyword));
        titleLayout.findViewById(ViewIds.rightimage).setVisibility(View.GONE);

        rootView.findViewById(ViewIds.buttonlayout).setVisibility(View.GONE);
        this.keyword = keyword;
        resultList = (PullToRefreshListView) rootView.findViewById(ViewIds.grouplist);

        resultList.getFootLayout().setPullLabel(TranslationManager.translate("上拉加载更多"));
        resultList.getFootLayout().setReleaseLabel(TranslationManager.translate("松开可以加载"));
        resultList.getFootLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));

        resultList.getHeadLayout().setPullLabel(TranslationManager.translate("下拉刷新"));
        resultList.getHeadLayout().setReleaseLabel(TranslationManager.translate("松开可以刷新"));
        resultList.getHeadLoadingLayout().setRefreshingLabel(TranslationManager.translate("加载中…"));

        resultAdapter = new PublicSessionAdapter((ListView) resultList.getRefreshableView(), gameInfo, this);
        ((ListView) resultList.getRefreshableView()).setAdapter(resultAdapter);
        // Puts the list into its refreshing state at once, since the constructor ends by
        // requesting the first page.
        resultList.setRefreshing();

        resultList.setOnRefreshListener(new PublicGroupRefreshListener(this));

        // Created hidden and added beside the list in its parent; it becomes the list's empty view
        // only when a result leaves the adapter with no rows.
        emptyView = StringUtil.createEmptyView(DrawableResources.ic_plugin_blank_nointernet, TranslationManager.translate("加载失败\n请尝试下拉刷新"));
        emptyView.setVisibility(View.INVISIBLE);
        ((ViewGroup) resultList.getParent()).addView(emptyView);

        ((ListView) resultList.getRefreshableView()).setOnItemClickListener(this);

        Button searchButton = (Button) rootView.findViewById(ViewIds.searchgroup);
        searchButton.setText(TranslationManager.translate("搜公开团"));
        searchButton.setOnClickListener(this);

        Button groupFilterButton = (Button) rootView.findViewById(ViewIds.groupfilter);
        groupFilterButton.setText(TranslationManager.translate("排序"));
        groupFilterButton.setOnClickListener(this);

        // Loads the first page right away, with pageIndex still 0.
        requestPage();
    }

    @Override
    public void refreshSettings() {

    }

    @Override
    public void releaseAudio() {
        
    }

    // 3: not yet a member of the group, 4: already a member
    private static int getJoinType(GroupChat group) {
        int joinType = 3;
        // Any group ChatManager holds under this id counts as membership.
        GroupChat dbGroup = ChatManager.getInstance().getGroup(group.getGroupId());
        boolean joined = dbGroup != null;
        if (joined) {
            joinType = 4;
        }
        return joinType;
    }

    void requestPage() {
        // A call while a request is pending does nothing, so repeated pulls cannot start
        // overlapping requests.
        if (!loading) {
            // With no network no request is sent and loading stays false, so a later pull can
            // retry.
            if (!StringUtil.isNetworkAvailable()) {
                showNetworkError();
            } else {
                loading = true;
                SearchGroupChatRequest requestTask = new SearchGroupChatRequest(this, pageIndex, keyword, gameInfo.gameId);
                requestTask.startTimer(20 * 1000);
            }
        }
    }

    void showNetworkError() {
        // Routed through CallbackTask like the network answers, so the error is handled in
        // onResult as 9473.
        CallbackTask task = new CallbackTask(this, 9473);
        task.post(null);
    }

    @Override
    public void onResult(int id, int reqType, int result, TimedRequest reqdataInfo) {
        // Integer results for either request type count as failures; loading is cleared here
        // because this path never reaches 9474 or 9475.
        if (reqType == 91 || reqType == 92) {
            CallbackTask cb = new CallbackTask(this, 9476);
            cb.post(null);
            loading = false;
        }
    }

    @Override
    public void onResult(int id, int reqType, Object result, TimedRequest reqdataInfo) {
        // Type 91 results replace the list (9474) and type 92 results are appended (9475); loading
        // is cleared in those handlers.
        if (reqType == 91) {
            CallbackTask cb = new CallbackTask(this, 9474);
            cb.post(result);
        } else if (reqType == 92) {
            CallbackTask cb = new CallbackTask(this, 9475);
            cb.post(result);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int what, Object object) {
        switch (what) {
        case 9477: // switch to the joined group
            // Makes the newly joined group the call group before calling host.showLayout(0).
            GameManager.getInstance().setCallGroup(selectedGroup.getGroupId());
            host.showLayout(0);
            break;
        case 9478: // keep the current group
            host.showLayout(0);
            break;
        case 9473: // no network
            resultList.onRefreshComplete();
            // The empty-state text appears only when nothing is listed; rows already shown stay
            // visible after a network loss.
            if (resultAdapter.getCount() == 0) {
                StringUtil.setEmptyViewText(emptyView, TranslationManager.translate("没有网络"));
                StringUtil.showBlankView(emptyView, TranslationManager.translate("没有网络"), DrawableResources.ic_plugin_blank_nointernet);
                resultList.setEmptyView(emptyView);
            }
            break;
        case 9472: // refresh finished without new data
            resultList.onRefreshComplete();
            break;
        case 9476: // request failed
            resultList.onRefreshComplete();
            if (resultAdapter.getCount() == 0) {
                String showTip = TranslationManager.translate("加载失败\n请尝试下拉刷新");
                StringUtil.showBlankView(emptyView, showTip, DrawableResources.ic_plugin_blank_nogroup);
                resultList.setEmptyView(emptyView);
            }
            break;
        case 9474: // first page loaded
            // pageIndex now points past the page just received: after the first load it is 1, so
            // the next pull-up asks for page 1.
            pageIndex++;
            ArrayList<GroupChat> gList = (ArrayList<GroupChat>) object;
            loading = false;
            // Twenty items count as a full page: 20 returned sets hasMore, while 12 clears it,
            // after which a pull-up only ends the refresh.
            hasMore = gList.size() >= 20;
            // Old rows are cleared first because this answer replaces the whole list.
            resultAdapter.clear();
            resultAdapter.addItems(gList);
            resultList.onRefreshComplete();
            if (resultAdapter.getCount() == 0) {
                StringUtil.showBlankView(emptyView, TranslationManager.translate("未找到匹配的结果"), DrawableResources.ic_plugin_blank_nogroup);
                resultList.setEmptyView(emptyView);
            }
            break;
        case 9475: // next page loaded
            pageIndex++;
            ArrayList<GroupChat> sessions = (ArrayList<GroupChat>) object;
            loading = false;
            hasMore = sessions.size() >= 20;
            // Appends without clearing, so earlier pages stay above the new rows.
            resultAdapter.addItems(sessions);
            resultList.onRefreshComplete();
            if (resultAdapter.getCount() == 0) {
                StringUtil.showBlankView(emptyView, TranslationManager.translate("未找到匹配的结果"), DrawableResources.ic_plugin_blank_nogroup);
                resultList.setEmptyView(emptyView);
            }
            break;
        case 3010: { // join request failed
            final String errorText;
            int joinResult = (Integer) object;
            // Each known result code picks its own message; any other code, e.g. 999, gets the
            // generic join-failed text with [999] appended.
            switch (joinResult) {
            case 853:
                errorText = TranslationManager.translate("你已经是此游戏团的团员。");
                break;
            case 807:
                errorText = TranslationManager.translate("你被拒绝加入游戏团。");
                break;
            case 855:
                // The limit shown is the value of AppConfig.getUserType(), the same value that
                // gates invites in onSessionSelected.
                errorText = String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType());
                break;
            case 852:
                errorText = TranslationManager.translate("游戏团已满，无法加入。");
                break;
            case 850:
                errorText = TranslationManager.translate("团已不存在，请刷新重试。");
                break;
            default:
                errorText = String.format(TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"), joinResult);
            }

            host.showAlert(errorText, null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[] {});
            break;
        }
        case 3008: // joined the group
            selectedGroup = (GroupChat) object;

            // With more than one group session for this game, the user is asked whether to switch.
            // With one or none, the new group becomes the call group directly.
            boolean needSwitch = ChatManager.getInstance().getGroupSessions(gameInfo.gameId).size() > 1;
            if (needSwitch) {
                // The two buttons report back into this method as 9477 and 9478 through the
                // listener argument.
                host.showAlert(String.format(TranslationManager.translate("成功加入%s(%s)，是否将此团切换为当前通话的游戏团？"), selectedGroup.name, selectedGroup.pin), null,
                        new String[] {
                                TranslationManager.translate("切换"),
                                TranslationManager.translate("取消")
                        }, new int[] {
                                9477,
                                9478
                        }, this, new Object[] {});
            } else {
                GameManager.getInstance().setCallGroup(selectedGroup.getGroupId());
                host.showLayout(0);
            }
        }

    }

    @Override
    public void onEvent(Object obj, int msgId, Object... msgArgs) {

    }

    @Override
    public void onSessionSelected(GroupChat session) {
        int type = getJoinType(session);
        if (type == 3) {
            // An invite is sent only while countRequests for this game is below
            // AppConfig.getUserType(); at or above it, the limit alert is shown and nothing is
            // sent.
            if (GameManager.getInstance().countRequests(gameInfo.gameId) < AppConfig.getUserType()) {
                String text = TranslationManager.translate("正在处理...");
                host.showLoading(text);
                // The outcome of this invite is handled above as 3008, with the GroupChat, or as
                // 3010, with an Integer result code.
                ChatManager.getInstance().sendGroupInvite(session.pin, session.gameId, this);
            } else {
                String text = String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType());
                host.showAlert(text, null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[] {});
            }
        } else {
            // already a member of this group
            host.showAlert(TranslationManager.translate("你已经是此游戏团的团员。"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[] {});
        }
        // Logged for every selection, whether an invite was sent or an alert shown.
        StatLoggers.getLoginLog().log(
                new StatEvent(21546).addString("game_id", gameInfo.gameId).addLong("group_id", session.getGroupId()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.titlelayout) {
            host.onBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views such as the pull-to-refresh header, so they are
        // subtracted; with one header, position 1 maps to adapter item 0.
        int pos = position - ((ListView) resultList.getRefreshableView()).getHeaderViewsCount();
        GroupChat group = (GroupChat) resultAdapter.getItem(pos);
        int joinType = getJoinType(group);
        Bundle b = new Bundle();
        b.putInt("EXT_TYPE", joinType);
        // EXT_TYPE carries 3 or 4 from getJoinType for the opened panel.
        host.getRootPanel().openPanel(4, b, group);
    }
}
