/*
 * Drives the games tab of the main screen. It builds the tab header with its red dot, and a
 * content view with the installed-games list, a pending-invite row, network banners and three
 * alternative empty views. Most work goes through onResult, which receives the CallbackTask codes
 * posted by this class and its listeners, plus the codes that AlertHelper dialogs are created
 * with. The dot and the invite count are recomputed from GameManager by refreshRequestBadge and
 * refreshDotVisibility, on dispatcher event 49, on adapter callbacks and on setRequestHidden.
 * getLobbyTabView must run before createTabContent, because createTabContent ends by setting the
 * dot; createTabContent must run before anything touches the list, adapter or empty views.
 */
package fentario.mchatcore.uinew.main;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import fentario.mchatcore.AnimRes;
import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.feed.ChatSession;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.uinew.AddPhoneFriendsByPhoneNumberActivity;
import fentario.mchatcore.uinew.BaseActivityNew;
import fentario.mchatcore.uinew.ChatBroadcastActivity;
import fentario.mchatcore.uinew.ChatSingleActivity;
import fentario.mchatcore.uinew.ContactSelectActivity;
import fentario.mchatcore.uinew.GameLobbyActivity;
import fentario.mchatcore.uinew.GroupRequestActivity;
import fentario.mchatcore.uinew.ProfileAcitivity;
import fentario.mchatcore.uinew.SelectMulityContactActivity;
import fentario.mchatcore.uinew.TabContentHost;
import fentario.mchatcore.uinew.adapter.LobbyListener;
import fentario.mchatcore.uinew.adapter.LobbySessionAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class GamesTabController implements View.OnClickListener, ResultCallback, TabContentHost, EventHandler
{
    private BaseActivityNew          activity;
    private RelativeLayout           lobbyTabContainer;
    private TextView                 lobbyTabText = null;
    private View                     contentView;
    private ListView                 sessionListView          = null;
    private LobbySessionAdapter      sessionAdapter           = null;
    /**
     * Both listeners are created with this controller at field initialisation and hold it for
     * their lifetime.
     */
    private AdapterView.OnItemClickListener itemClickListener = new GameLobbyItemClickListener(this);
    private LobbyListener            sessionListener          = new ChatSessionCallbacks(this);
    /**
     * Set only by the 12292 group branch of onResult when a group request is started, and cleared
     * only by the 12302 timeout branch.
     */
    private CallbackTask             pendingSender;
    /**
     * These three views are package-private so the listener classes can pass them to
     * showEmptyView; all three are created in createTabContent.
     */
    LinearLayout                     noSessionView            = null;
    LinearLayout                     loadingView              = null;
    LinearLayout                     emptyErrorView           = null;
    private ImageView                requestDotView           = null;
    /**
     * When true, refreshRequestBadge never makes the invite row visible, but it can still hide the
     * row when no groups are pending.
     */
    private boolean                  requestHidden           = false;
    private View                     requestAllView;
    private TextView                 requestCountView;
    private View                     netHitView;
    private View                     netConnectingView;
    private ImageView                netAniView;
    private AnimationDrawable        netAnimation;

    /**
     * No views are built here; getLobbyTabView and createTabContent build them lazily on first
     * use.
     */
    public GamesTabController(BaseActivityNew activity)
    {
        this.activity = activity;
        // Subscribes to id 49, the id onEvent reacts to by refreshing the request badge.
        MessageDispatcherFactory.getInstance().subscribe(49, this);
    }

    /**
     * Starts GameLobbyActivity only when the adapter row is a GameInfo, passing its gameId and the
     * flag as extras. It returns that GameInfo, or null for any other row type, so callers can
     * skip follow-up work. It reads sessionAdapter, so createTabContent must have run first.
     */
    GameInfo openGameLobby(int position, boolean navigatePublicGroupsTab) {
        Object item = sessionAdapter.getItem(position);
        GameInfo gameInfo = null;
        if (item instanceof GameInfo) {
            GameInfo gi = (GameInfo)item;
            gameInfo = gi;
            Intent it = new Intent(ShellApp.getInstance(), GameLobbyActivity.class);
            it.putExtra("EXTRA_NAME", gi.gameId);
            it.putExtra("EXTRA_NAVIGATE_TO_PUBLIC_GROUPS_TAB", navigatePublicGroupsTab);
            activity.startActivity(it);
        }
        return gameInfo;
    }

    /**
     * Inflates the header once and returns the cached container on later calls. requestDotView is
     * assigned only here, and the badge methods use it without checking for null.
     */
    public final View getLobbyTabView()
    {
        if (lobbyTabContainer == null)
        {
            lobbyTabContainer = (RelativeLayout) ShellApp.inflateLayout(LayoutRes.dj_tab_lobby_tab);
            lobbyTabText = (TextView) lobbyTabContainer.findViewById(ViewIds.tab_lobby_tab_text);
            lobbyTabText.setText(TranslationManager.translate("游戏"));
            requestDotView = (ImageView) lobbyTabContainer.findViewById(ViewIds.tab_chats_tab_message_count);
            requestDotView.setImageResource(DrawableResources.ic_dot_red);
        }
        return lobbyTabContainer;
    }

    /**
     * The content view is built once, but the adapter and item listener are bound again on every
     * call.
     */
    public final View getTabView() {
        if (contentView == null) contentView = createTabContent("");
        sessionListView.setAdapter(sessionAdapter);
        sessionListView.setOnItemClickListener(itemClickListener);
        return contentView;
    }

    /**
     * Detaches the loading and no-session views from the list's parent before adding v; removeView
     * does nothing for a view that is not attached. ListView shows the registered empty view only
     * while its adapter has no items.
     */
    void showEmptyView(View v) {
        ((ViewGroup) sessionListView.getParent()).removeView(loadingView);
        ((ViewGroup) sessionListView.getParent()).removeView(noSessionView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        ((ViewGroup)sessionListView.getParent()).addView(v, params);
        sessionListView.setEmptyView(v);
    }

    public final void reloadSessions() {
        if (sessionAdapter != null) {
            // Result 2000 makes the adapter re-read the installed games.
            sessionAdapter.onResult(2000, null);
        }
    }

    /**
     * Unlike reloadSessions there is no null check, so the adapter must already exist.
     */
    public final void refreshSessions() {
        refreshRequestBadge();
        sessionAdapter.notifyDataSetChanged();
    }

    /**
     * Counts pending groups whose hasUnsent() is true. For example, three pending groups with two
     * of them having unsent items set the count text to 2 and turn the dot on. With no pending
     * groups, or none counted, the dot is left to refreshDotVisibility, which looks at installed
     * games instead.
     */
    final void refreshRequestBadge()
    {
        Hashtable<Long, ChatSession> groups = GameManager.getInstance().getPendingGroups();
        boolean hasUnReadGroup = false;
        // Hiding the whole row also hides the count view, which sits inside it and keeps its last
        // text.
        if (groups.isEmpty()) {
            if (requestAllView != null) {
                requestAllView.setVisibility(View.GONE);
            }
        } else {
            int inviteCount = 0;
            Enumeration<ChatSession> groupsE = groups.elements();
            while (groupsE.hasMoreElements()) {
                ChatSession cs = groupsE.nextElement();
                if (cs.hasUnsent()) {
                    inviteCount++;
                }
            }
            if (inviteCount > 0) {
                hasUnReadGroup = true;
                if (requestCountView != null) {
                    requestCountView.setVisibility(View.VISIBLE);
                    requestCountView.setText(String.valueOf(inviteCount));
                }
            } else if (requestCountView != null) {
                requestCountView.setVisibility(View.GONE);
            }
            // requestHidden only stops the row from being shown here; a row that is already
            // visible stays visible.
            if (requestAllView != null && !requestHidden) {
                requestAllView.setVisibility(View.VISIBLE);
            }
        }
        // Either source can light the dot: unsent group invites turn it on directly, otherwise the
        // game scan decides.
        if (hasUnReadGroup) {
            requestDotView.setVisibility(View.VISIBLE);
        } else {
            refreshDotVisibility();
        }
    }

    /**
     * Stops at the first installed game whose hasInviteMessage() is true and shows the dot; an
     * empty list, or no such game, hides it. ChatSessionCallbacks calls this directly, so it can
     * hide the dot even when pending groups had lit it.
     */
    final void refreshDotVisibility() {
        List<GameInfo> gamesData = GameManager.getInstance().getInstalledGameList();
        boolean hasUnReadGame = false;
        for (int i = 0; i < gamesData.size(); i++) {
            GameInfo gi = gamesData.get(i);
            if (gi.hasInviteMessage()) {
                hasUnReadGame = true;
                break;
            }
        }
        if (hasUnReadGame) {
            requestDotView.setVisibility(View.VISIBLE);
        } else {
            requestDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes straight after storing the flag so the new value takes effect at once.
     */
    public final void setRequestHidden(boolean hidden)
    {
        requestHidden = hidden;
        refreshRequestBadge();
    }

    /**
     * Each of the three banner methods only posts its code to onResult, which is where the banner
     * views are actually changed.
     */
    public final void showNoNetwork()
    {
        AppConfig.isTestMode();
        new CallbackTask(this, 12295).post(null);
    }

    public final void showConnecting()
    {
        AppConfig.isTestMode();
        new CallbackTask(this, 12296).post(null);
    }

    public final void hideNetStatus()
    {
        AppConfig.isTestMode();
        new CallbackTask(this, 12297).post(null);
    }

    /**
     * Single dispatch point for the codes posted to this controller; each code selects one branch,
     * and unknown codes are ignored.
     */
    @Override
    public final void onResult(int event, Object param)
    {
        // Codes 12299, 12300, 12301 and 12303 each just start an activity; 12300 opens the
        // multi-contact picker in group-creation mode.
        if (event == 12299)
        {
            Intent it = new Intent(activity, ContactSelectActivity.class);
            activity.startActivity(it);
        }
        else if (event == 12300)
        {
            Intent it = new Intent(activity, SelectMulityContactActivity.class);
            it.putExtra("select_type", "SELECT_TYPE_CREATE_GROUP");
            activity.startActivity(it);
        }
        else if (event == 12301)
        {
            Intent it = new Intent(activity, ChatBroadcastActivity.class);
            activity.startActivity(it);
        }
        else if (event == 12298)
        {
            activity.refreshActionBar();
        }
        else if (event == 12297)
        {
            // Hides both banners; netAnimation is stopped and dropped only if it exists and is
            // running.
            if (netHitView != null)
            {
                netHitView.setVisibility(View.GONE);
            }
            if (netConnectingView != null)
            {
                netConnectingView.setVisibility(View.GONE);
                if (netAnimation != null && netAnimation.isRunning())
                {
                    netAnimation.stop();
                    netAnimation = null;
                }
            }
        }
        else if (event == 12295)
        {
            // Shows the no-network banner and hides the connecting banner.
            if (netHitView != null)
            {
                netHitView.setVisibility(View.VISIBLE);
            }
            if (netConnectingView != null)
            {
                netConnectingView.setVisibility(View.GONE);
                if (netAnimation != null && netAnimation.isRunning())
                {
                    netAnimation.stop();
                    netAnimation = null;
                }
            }
        }
        else if (event == 12296)
        {
            // The connecting banner replaces the no-network banner only while that banner is on
            // screen, so showConnecting has no visible effect otherwise. The spinner is started as
            // a view Animation on netAniView.
            if (netHitView != null && netHitView.isShown())
            {
                netHitView.setVisibility(View.GONE);
                if (netConnectingView != null)
                {
                    netConnectingView.setVisibility(View.VISIBLE);
                    netAniView.setImageResource(DrawableResources.dj_sending);
                    Animation animation = AnimationUtils.loadAnimation(activity, AnimRes.dj_round_loading);
                    netAniView.startAnimation(animation);
                }
            }
        }
        else if (event == 12302)
        {
            // Timeout of a pending group request: report failure if it is still outstanding
            activity.hideProgress();
            // A first timeout after a started group request finds pendingSender set, clears it and
            // shows the failure toast; a later timeout only hides the progress.
            if (pendingSender != null)
            {
                pendingSender = null;
                ShellApp.showLongToast(TranslationManager.translate("失败"));
            }
        }
        else if (event == 12303)
        {
            Intent it = new Intent(activity, AddPhoneFriendsByPhoneNumberActivity.class);
            activity.startActivity(it);
        }
        else if (event == 12304) {
            // This code is posted by the confirm button on the list-failure view.
            GameManager.getInstance().refreshGameList();
        } else if (event == 12289) {
            showEmptyView(noSessionView);
        } else if (event == 12291) {
            // For 12291, 12290 and 12293, param must be the Integer key of an existing private
            // session, because the session's fields are read directly.
            ConversationSession session = ChatManager.getInstance().getPrivateSession((Integer)param);
            Intent it = new Intent(ShellApp.getInstance(), ChatSingleActivity.class);
            it.setAction("fentario.mchatcore.ui.openmochat");
            it.putExtra("EXT_SESSION_NAME", session.name);
            it.putExtra("EXT_MONET_ID", session.conversationInfo.userId);
            activity.startActivity(it);
        } else if (event == 12290) {
            ConversationSession session = ChatManager.getInstance().getPrivateSession((Integer)param);
            Intent it2 = new Intent(activity, ProfileAcitivity.class);
            it2.putExtra("EXT_HOLDER_ID", session.conversationInfo.userId);
            it2.putExtra("EXT_PEER_NAME", session.name);
            activity.startActivity(it2);
        } else if (event == 12293) {
            ConversationSession session = ChatManager.getInstance().getPrivateSession((Integer)param);
            // The dialog is set up with code 12292 and the user id; the 12292 branch tells the
            // cases apart by whether param is an Integer or a Long.
            new AlertHelper(this, 12292, 0, 0, 0, session.conversationInfo.userId).showAlert(activity, null, TranslationManager.translate("确定删除此对话?"), TranslationManager.translate("删除"), TranslationManager.translate("取消"));
        } else if (event == 12294) {
            GroupChat g = ChatManager.getInstance().getGroup((Long)param);
            // The group variant passes the group id, and the 12292 branch handles it as a Long.
            new AlertHelper(this, 12292, 0, 0, 0, g.getGroupId()).showAlert(activity, null, TranslationManager.translate("所有聊天记录将被删除，确定离开游戏团？"), TranslationManager.translate("删除"), TranslationManager.translate("取消"));
        } else if (event == 12292) {
            // An Integer param is wrapped in a one-element list and passed to sendListWithFlag
            // with true. A Long param starts the group flow, and any other param type does
            // nothing.
            if (param instanceof Integer) {
                List<Integer> l = new ArrayList<Integer>();
                l.add((Integer)param);
                ChatManager.getInstance().sendListWithFlag(l, true);
            } else if (param instanceof Long) {
                // Without a network only a toast is shown; no progress and no timeout are started.
                if(StringUtil.isNetworkAvailable()){
                    activity.showProgress(TranslationManager.translate("正在处理..."));
                    GroupChat g = ChatManager.getInstance().getGroup((Long)param);
                    // The timeout task is kept in pendingSender so the 12302 branch can tell the
                    // request is still outstanding; an unknown group just closes the progress.
                    if (g != null) {
                        pendingSender = new CallbackTask(this, 12302);
                        pendingSender.postDelayed(null, 2000);
                        g.requestDetails();
                    } else {
                        activity.hideProgress();
                    }
                }else{
                    ShellApp.showShortToast(TranslationManager.translate("没有网络"));
                }
            }
        }
    }

    @Override
    public final void onEvent(Object sender, int eventId, Object... values)
    {
        if (eventId == 49)
        {
            refreshRequestBadge();
        }
    }

    @Override
    public final void clearTabs()
    {

    }

    /**
     * Builds the content view once and returns the cached view afterwards; tag is not used.
     * sessionListView must exist before showEmptyView runs, and the final refreshRequestBadge
     * needs requestDotView from getLobbyTabView.
     */
    @Override
    public final View createTabContent(String tag)
    {
        if (contentView == null)
        {
            contentView = ShellApp.inflateLayout(LayoutRes.dj_tab_chats);
            requestAllView = contentView.findViewById(ViewIds.pk_request_all);
            View requestView = requestAllView.findViewById(ViewIds.friendrequest);
            requestView.setOnClickListener(this);
            requestCountView = (TextView) requestView.findViewById(ViewIds.rightText);
            TextView gameTitle = (TextView) requestView.findViewById(ViewIds.sessionName);
            gameTitle.setText(TranslationManager.translate("新游戏邀请"));
            ((ImageView)requestView.findViewById(ViewIds.sessionImage)).setImageResource(DrawableResources.ic_titlebar_invite);
            sessionListView = (ListView) contentView.findViewById(ViewIds.chatSessionListView);
            // The adapter gets the current installed-game list and the ChatSessionCallbacks
            // listener, through which loading and list changes reach this controller.
            sessionAdapter = new LobbySessionAdapter(GameManager.getInstance().getInstalledGameList(), sessionListener, sessionListView, activity);
            netHitView = contentView.findViewById(ViewIds.tab_chats_net_hit);
            netConnectingView = contentView.findViewById(ViewIds.tab_chats_net_connecting);
            netAniView = (ImageView) contentView.findViewById(ViewIds.tab_chats_net_ani);
            TextView text = (TextView) contentView.findViewById(ViewIds.tab_chats_text_check);
            text.setText(TranslationManager.translate("没有网络"));
            text = (TextView) contentView.findViewById(ViewIds.tab_chats_text_connecting);
            text.setText(TranslationManager.translate("连接中…"));
            ConnectivityManager connMgr = ShellApp.getConnectivityManager();
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            // When there is no active network, or it is not connected, the no-network banner is
            // requested at once.
            if (info == null || !info.isConnected())
            {
                showNoNetwork();
            }
            
            // noSessionView and emptyErrorView are inflated from the same layout: the first hides
            // its action button, the second relabels it as a confirm button wired to
            // ChatsEmptyClickListener.
            noSessionView = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_session_no_session_view);
            View startChatView = noSessionView.findViewById(ViewIds.sessionEmptyStartChatting);
            startChatView.setVisibility(View.GONE);
            TextView emptyText = (TextView) noSessionView.findViewById(ViewIds.emptytext);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(TranslationManager.translate("你还没有安装任何游戏，安装后游戏会自动在此显示"));
            
            emptyErrorView = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_session_no_session_view);
            TextView emptyErrorText = (TextView) emptyErrorView.findViewById(ViewIds.emptytext);
            emptyErrorText.setVisibility(View.VISIBLE);
            emptyErrorText.setText(TranslationManager.translate("获取游戏列表失败，请重试"));
            Button confirmBtn = (Button) emptyErrorView.findViewById(ViewIds.sessionEmptyStartChatting);
            confirmBtn.setText(TranslationManager.translate("确认"));
            confirmBtn.setOnClickListener(new ChatsEmptyClickListener(this));
            
            loadingView = (LinearLayout) ShellApp.inflateLayout(LayoutRes.dj_chat_session_empty_loading);
            TextView loadingTextView = (TextView) loadingView.findViewById(ViewIds.emptyContactLoadingText);
            loadingTextView.setText(TranslationManager.translate("初始化中… 请稍等。"));
            // A ready list starts with the no-session view as its empty view; otherwise the
            // loading view stands in until ChatSessionCallbacks reports that loading has finished.
            if(GameManager.getInstance().isGameListReady()){
                showEmptyView(noSessionView);
            }else{
                showEmptyView(loadingView);
            }
            refreshRequestBadge();
        }
        return contentView;
    }

    public final int getSessionCount()
    {
        // Returns 0 before createTabContent has built the adapter.
        return sessionAdapter == null ? 0 : sessionAdapter.getCount();
    }

    @Override
    public final void onClick(View v) {
        // The id check means only a click on the invite row opens GroupRequestActivity.
        if (v.getId() == ViewIds.friendrequest) {
            Intent it = new Intent(activity, GroupRequestActivity.class);
            activity.startActivity(it);
        }
    }

    @Override
    public final void refreshTabs()
    {

    }

    /**
     * Opens the first row with the public-groups flag set. It returns null when the list is empty
     * or when the first row is not a GameInfo, and it needs sessionAdapter to exist.
     */
    public final GameInfo openFirstGame()
    {
        if (sessionAdapter.getCount() > 0) return openGameLobby(0, true);
        return null;
    }
}
