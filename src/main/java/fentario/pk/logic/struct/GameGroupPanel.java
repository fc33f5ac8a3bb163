/*
 * Builds a floating panel that lists the groups a user has joined for one game, along with pending
 * join requests, and lets them switch, start, stop or leave group voice calls. The constructor
 * subscribes to seven dispatcher events, builds the list and its empty view, and sends one status
 * query for every joined group. releaseAudio removes those same seven subscriptions. Dispatcher
 * events, list taps and alert buttons mostly end up in onResult as numeric codes. They get there
 * either through a CallbackTask tagged with a code or by passing this as an alert listener along
 * with a payload array. gameInfo.updateTime and gameInfo.flagged are the shared state those
 * branches read and change; group ids are compared with updateTime to decide whether a tap
 * concerns the current call group.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.GroupMemberState;
import fentario.mchatcore.dispatch.VoipPacketFactory;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.MixedListAdapter;
import fentario.mchatcore.uinew.adapter.OnItemActionListener;
import fentario.mchatcore.uinew.adapter.OnRoomActionListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class GameGroupPanel extends BasePkSettingView implements AdapterView.OnItemClickListener, OnRoomActionListener
{
    /**
     * Holds two kinds of rows: GroupChat rows for joined groups and GroupChatInfo rows for pending
     * requests. onItemClick picks its action from the row's type.
     */
    private MixedListAdapter groupAdapter;
    private ListView groupList;
    /**
     * Stays null until case 999 first shows the guide. hideGuide checks for null, so calling it
     * before then does nothing.
     */
    private View guideView;
    /**
     * Copied once from gameInfo in the constructor. It is the key for group sessions, requests and
     * the game_id field of stat events.
     */
    String gameId;
    /**
     * Only case 1017 sets this to true. Case 1016 passes it to startCall and resets it to false,
     * but only when the game is playing.
     */
    boolean operationPending = false;
    /**
     * Keeps the group chosen in onRoomClicked until code 1000 arrives. That alert carries an empty
     * payload, so this field is the only place the id is kept.
     */
    private long pendingGroupId;
    /**
     * Given to groupAdapter in the constructor as its item-action listener.
     */
    private OnItemActionListener adapterListener = new GroupVoiceMenu(this);

    public GameGroupPanel(PanelHost panelHost, Context context, GameInfo gameInfo)
    {
        // The seven subscribe calls below must stay in step with the seven unsubscribe calls in
        // releaseAudio, or an id stays subscribed to this panel.
        super(panelHost, context, 1289, gameInfo);
        gameId = this.gameInfo.gameId;
        MessageDispatcherFactory.getInstance().subscribe(65, this);
        MessageDispatcherFactory.getInstance().subscribe(64, this);
        MessageDispatcherFactory.getInstance().subscribe(21, this);
        MessageDispatcherFactory.getInstance().subscribe(34, this);
        MessageDispatcherFactory.getInstance().subscribe(60, this);
        MessageDispatcherFactory.getInstance().subscribe(61, this);
        MessageDispatcherFactory.getInstance().subscribe(66, this);
        // Both lists are read once here to build the adapter. After this, new data reaches the
        // adapter only through setData in onResult case 999.
        List<GroupChat> groups = ChatManager.getInstance().getGroupSessions(gameId);
        List<GroupChatInfo> invites = GameManager.getInstance().getRequests(gameId);
        this.rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_group_list);
        View titlebar = this.rootView.findViewById(ViewIds.actionbar);
        ((TextView) titlebar.findViewById(ViewIds.title)).setText(TranslationManager.translate("选择通话频道"));
        titlebar.findViewById(ViewIds.arrowimage).setVisibility(View.INVISIBLE);
        // rightimage acts as the join/search action and cancelimage as the create action. onClick
        // handles each of them together with its matching button.
        ImageView search = (ImageView) titlebar.findViewById(ViewIds.rightimage);
        ImageView add = (ImageView) titlebar.findViewById(ViewIds.cancelimage);
        search.setImageResource(DrawableResources.ic_gamespace_join);
        add.setImageResource(DrawableResources.ic_gamespace_new);
        search.setVisibility(View.VISIBLE);
        add.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        add.setOnClickListener(this);
        Button createGroup = (Button) this.rootView.findViewById(ViewIds.creategroup);
        createGroup.setText(TranslationManager.translate("创建团"));
        createGroup.setOnClickListener(this);
        Button searchGroup = (Button) this.rootView.findViewById(ViewIds.searchgroup);
        searchGroup.setText(TranslationManager.translate("搜团号"));
        searchGroup.setOnClickListener(this);
        this.groupList = (ListView) this.rootView.findViewById(ViewIds.grouplist);
        this.groupAdapter = new MixedListAdapter(groups, invites, this, this.gameInfo, this.context);
        this.groupList.setAdapter(this.groupAdapter);
        View empty = this.rootView.findViewById(ViewIds.empty);
        ((TextView) empty.findViewById(ViewIds.nogrouptext)).setText(TranslationManager.translate("你还没有加入任何团"));
        ((ImageView) empty.findViewById(ViewIds.publicgroupimage)).setImageResource(DrawableResources.ic_plugin_publicgroup_logo);
        TextView gopublic = (TextView) empty.findViewById(ViewIds.gogrouptext);
        gopublic.setText(TranslationManager.translate("去公开团看看吧"));
        // ORing in 8, which is Paint.UNDERLINE_TEXT_FLAG, underlines this text and keeps the flags
        // already set.
        gopublic.getPaint().setFlags(gopublic.getPaint().getFlags() | 8);
        gopublic.setOnClickListener(this);
        // The empty view appears only when the adapter reports no rows, which covers both joined
        // groups and pending requests.
        this.groupList.setEmptyView(empty);
        this.groupList.setOnItemClickListener(this);
        this.groupAdapter.setListener(this.adapterListener);
        List<GroupChat> gs = ChatManager.getInstance().getGroupSessions(gameId);
        if (!gs.isEmpty())
        {
            // Query the server about all joined groups of this game
            ArrayList<Long> ids = new ArrayList();
            // Example: sessions for groups 11 and 12 give ids [11, 12], sent together in a single
            // status query packet.
            for (GroupChat chat : gs)
            {
                ids.add(Long.valueOf(chat.getGroupId()));
            }
            VoipCallManager.getInstance();
            PacketDispatcher.sendPacket(VoipPacketFactory.buildStatusQuery(ids));
        }
    }

    /**
     * A null chat does nothing. endCall takes no group argument, so the chat only decides whether
     * the stop happens. Clearing gameInfo.flagged and posting code 999 redraws the list with the
     * call marked off; the GameManager is then notified.
     */
    final void stopVoiceChat(GroupChat chat)
    {
        if (chat != null)
        {
            VoipCallManager.getInstance().endCall();
            this.gameInfo.flagged = false;
            new CallbackTask(this, 999).post(null);
            GameManager.getInstance().notifyOverlayShown();
        }
    }

    /**
     * Called after nearly every click or room action, so the one-time guide goes away as soon as
     * the user interacts.
     */
    final void hideGuide()
    {
        if (this.guideView != null)
        {
            this.guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResult(int what, Object result)
    {
        switch (what)
        {
            case 999:
            {
                List<GroupChat> sessions = ChatManager.getInstance().getGroupSessions(this.gameId);
                List list = GameManager.getInstance().getRequests(this.gameId);
                this.groupAdapter.setData(sessions, list);
                // The guide shows at most once, as long as the stored preference persists. It
                // needs at least one session and a false preference, and the flag is written
                // before the view becomes visible.
                if (!(sessions.isEmpty() || PreferenceUtil.getBoolean(this.context, "KEY_VOIP_USER_GUIDE_SHOW", false)))
                {
                    PreferenceUtil.putBoolean(this.context, "KEY_VOIP_USER_GUIDE_SHOW", true);
                    this.guideView = this.rootView.findViewById(ViewIds.guidelayout);
                    this.guideView.setVisibility(View.VISIBLE);
                    ((TextView) this.rootView.findViewById(ViewIds.guidetext)).setText(TranslationManager.translate("点击此菜单可以打开实时语音"));
                    this.guideView.setOnClickListener(this);
                }
                return;
            }
            // Confirm button of the 1011 switch alert when no call is active. The chosen group
            // becomes the call group before the call request is sent.
            case 1012:
            {
                host.showLoading(TranslationManager.translate("正在处理..."));
                Object[] ch = (Object[]) result;
                long grid = ((Long) ch[0]).longValue();
                GameManager.getInstance().setCallGroup(grid);
                VoipCallManager.getInstance().requestGroupCall(grid, this);
                StatLoggers.getLoginLog().log(new StatEvent(21617).addString("game_id", this.gameInfo.gameId).addLong("group_id", grid));
                return;
            }
            // Unlike 1011 and 1012, this path raises operationPending, which case 1016 later
            // passes to startCall.
            case 1017:
            {
                GroupChat group = (GroupChat) ((Object[]) (Object[]) result)[0];
                host.showLoading(TranslationManager.translate("正在处理..."));
                operationPending = true;
                VoipCallManager.getInstance().requestGroupCall(group.getGroupId(), this);
                StatLoggers.getLoginLog().log(new StatEvent(21616).addString("game_id", gameInfo.gameId).addLong("group_id", group.getGroupId()));
                return;
            }
            // Confirm button of the request-withdraw alert built in case 1009. A null result does
            // nothing. Otherwise element 0 is the GroupChatInfo from that alert's payload.
            case 1003:
                if (result != null)
                {
                    host.showLoading(TranslationManager.translate("正在处理..."));
                    GroupChatInfo gci = (GroupChatInfo) ((Object[]) (Object[]) result)[0];
                    GameManager.getInstance();
                    GameManager.sendRoomInvite(gci.groupChatId, gci.gameId);
                    return;
                }
                return;
            // For the current call group, an active call (gameInfo.flagged) is stopped and an idle
            // one is requested directly without asking. For any other group, an alert asks first:
            // it uses codes 1014/1015 when a call is active and 1012/1013 otherwise, and carries
            // the group id as a Long payload.
            case 1011:
                if (result instanceof GroupChat)
                {
                    GroupChat group = (GroupChat) result;
                    if (this.gameInfo.updateTime == group.getGroupId())
                    {
                        if (this.gameInfo.flagged)
                        {
                            stopVoiceChat(group);
                            StatLoggers.getLoginLog().log(new StatEvent(21624).addString("game_id", this.gameInfo.gameId).addLong("group_id", group.getGroupId()));
                            return;
                        }
                        host.showLoading(TranslationManager.translate("正在处理..."));
                        VoipCallManager.getInstance().requestGroupCall(group.getGroupId(), this);
                        StatLoggers.getLoginLog().log(new StatEvent(21616).addString("game_id", this.gameInfo.gameId).addLong("group_id", group.getGroupId()));
                        return;
                    }
                    String message;
                    if (this.gameInfo.flagged)
                    {
                        message = String.format(TranslationManager.translate("退出当前的实时语音，开启%s(%s)的实时语音"), new Object[] { group.name, group.pin });
                        host.showAlert(message, null, new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") }, new int[] { 1014, 1015 }, this, new Object[] { Long.valueOf(group.getGroupId()) });
                        return;
                    }
                    message = String.format(TranslationManager.translate("开启实时语音需要将当前通话的游戏团切换为%s(%s)"), new Object[] { group.name, group.pin });
                    host.showAlert(message, null, new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") }, new int[] { 1012, 1013 }, this, new Object[] { Long.valueOf(group.getGroupId()) });
                    return;
                }
                return;
            // Opens panel 2 for the group's chat. Any other result type is ignored.
            case 1010:
                if (result instanceof GroupChat)
                {
                    Bundle bb = new Bundle();
                    bb.putLong("EXT_CHATROOM_ID", ((GroupChat) result).getGroupId());
                    host.getRootPanel().openPanel(2, bb);
                    return;
                }
                return;
            case 1008:
            {
                // Example: a GroupChatInfo with groupChatId 42 opens panel 5 with EXT_TYPE_FROM 1
                // and EXT_ID 42. A GroupChat gives EXT_TYPE_FROM 0. Any other result leaves
                // groupId at 0, so no panel opens.
                int fromType = 1;
                long groupId = 0L;
                if (result instanceof GroupChatInfo)
                {
                    groupId = ((GroupChatInfo) result).groupChatId;
                } else if (result instanceof GroupChat)
                {
                    groupId = ((GroupChat) result).getGroupId();
                    fromType = 0;
                } else
                {
                    fromType = 0;
                }
                if (groupId != 0L)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("EXT_TYPE_FROM", fromType);
                    bundle.putLong("EXT_ID", groupId);
                    host.getRootPanel().openPanel(5, bundle);
                }
                return;
            }
            // Second button of the 1012 alert. It only records the declined group id.
            case 1013:
            {
                long id = ((Long) ((Object[]) (Object[]) result)[0]).longValue();
                StatLoggers.getLoginLog().log(new StatEvent(21618).addString("game_id", gameInfo.gameId).addLong("group_id", id));
                return;
            }
            // Second button of the 1014 alert. It only records the declined group id.
            case 1015:
            {
                long id = ((Long) ((Object[]) (Object[]) result)[0]).longValue();
                StatLoggers.getLoginLog().log(new StatEvent(21620).addString("game_id", gameInfo.gameId).addLong("group_id", id));
                return;
            }
            // A GroupChatInfo row offers to withdraw the pending request (codes 1003/1004). A
            // GroupChat row offers to leave the group (codes 1001/1002). Without a network only a
            // one-button alert appears, and a null host shows nothing at all.
            case 1009:
                if (result instanceof GroupChatInfo)
                {
                    GroupChatInfo info = (GroupChatInfo) result;
                    if (host != null)
                    {
                        if (StringUtil.isNetworkAvailable())
                        {
                            TranslationManager.translate("确定离开当前游戏团？");
                            String content = String.format(TranslationManager.translate("撤销%s(%s)的申请？"), new Object[] { info.groupChatName, info.groupChatPin });
                            StatLoggers.getLoginLog().log(new StatEvent(21523).addString("game_id", this.gameId).addLong("group_id", info.groupChatId));
                            host.showAlert(content, null, new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") }, new int[] { 1003, 1004 }, this, new Object[] { info });
                            return;
                        }
                        host.showAlert(TranslationManager.translate("没有网络"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                    }
                    return;
                }
                if (result instanceof GroupChat)
                {
                    GroupChat group = (GroupChat) result;
                    if (host != null)
                    {
                        if (StringUtil.isNetworkAvailable())
                        {
                            String title = TranslationManager.translate("确定离开当前游戏团？");
                            String content = title;
                            // The message changes only when the group being left is the current
                            // call group.
                            if (this.gameInfo.updateTime == group.getGroupId())
                            {
                                content = String.format(TranslationManager.translate("%s(%s)为当前通话的游戏团，确认要退出？"), new Object[] { group.name, group.pin });
                            }
                            StatLoggers.getLoginLog().log(new StatEvent(21576).addString("game_id", this.gameId).addLong("group_id", group.getGroupId()));
                            host.showAlert(content, null, new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") }, new int[] { 1001, 1002 }, this, new Object[] { group });
                            return;
                        }
                        host.showAlert(TranslationManager.translate("没有网络"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                        return;
                    }
                    return;
                }
                return;
            // If the group being left carries the active call, the call ends and the flag is
            // cleared before requestDetails is called. The stat's current field is 1 only when the
            // group id equals gameInfo.updateTime.
            case 1001:
            {
                host.showLoading(TranslationManager.translate("正在处理..."));
                GroupChat group = (GroupChat) ((Object[]) (Object[]) result)[0];
                if (this.gameInfo.flagged && this.gameInfo.updateTime == group.getGroupId())
                {
                    VoipCallManager.getInstance().endCall();
                    this.gameInfo.flagged = false;
                }
                group.requestDetails();
                StatLoggers.getLoginLog().log(new StatEvent(21577).addString("game_id", this.gameId).addLong("group_id", group.getGroupId()).addInt("current", group.getGroupId() == this.gameInfo.updateTime ? 1 : 0));
                return;
            }
            // Posted with a delay by case 4000. If the game has stopped playing by then, nothing
            // happens and operationPending keeps its value.
            case 1016:
                if (GameManager.getInstance().isPlaying())
                {
                    Object[] params = (Object[]) result;
                    GroupMemberState member = (GroupMemberState) params[0];
                    boolean startNew = ((Boolean) params[1]).booleanValue();
                    // When startCall returns false, the host refreshes and shows a retry alert.
                    // GroupVoiceCallbacks receives startNew taken from params[1] together with the
                    // member.
                    if (!VoipCallManager.getInstance().startCall(member, operationPending, new GroupVoiceCallbacks(this, startNew, member)))
                    {
                        host.refresh();
                        host.showAlert(TranslationManager.translate("操作失败，请重新尝试"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                    }
                    operationPending = false;
                }
                return;
            // A null member is treated as a failed request. Otherwise the start is delayed by 3000
            // ms. The Boolean passed on is true only when member.roomSize is 0 (an empty room).
            case 4000:
                // If the game is not playing, the result is dropped and no delayed start is
                // queued.
                if (GameManager.getInstance().isPlaying())
                {
                    GroupMemberState member = (GroupMemberState) result;
                    if (member != null)
                    {
                        // Start the call after a short delay
                        new CallbackTask(this, 1016).postDelayed(new Object[] { member, Boolean.valueOf(member.roomSize == 0) }, 3000);
                        return;
                    }
                    host.refresh();
                    host.showAlert(TranslationManager.translate("操作失败，请重新尝试"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                    return;
                }
                return;
            // Second button of the leave alert. The flipped comparison still gives current = 1
            // only for the current call group, the same as in case 1001.
            case 1002:
            {
                GroupChat gc = (GroupChat) ((Object[]) (Object[]) result)[0];
                StatLoggers.getLoginLog().log(new StatEvent(21578).addString("game_id", this.gameId).addLong("group_id", gc.getGroupId()).addInt("current", gc.getGroupId() != this.gameInfo.updateTime ? 0 : 1));
                return;
            }
            // Posted from dispatcher event 64. The toast is followed by a host refresh so the
            // withdrawn request disappears.
            case 1005:
                ShellApp.showLongToast(TranslationManager.translate("撤销成功。"));
                host.refresh();
                return;
            // Posted from dispatcher event 65. The alert is shown and the host is refreshed either
            // way.
            case 1006:
                host.showAlert(TranslationManager.translate("撤销失败，请稍后重试。"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                host.refresh();
                return;
            case 1007:
            {
                Object[] params = (Object[]) result;
                if (((Long) params[0]).longValue() == this.gameInfo.updateTime)
                {
                    List sessions = ChatManager.getInstance().getGroupSessions(this.gameInfo.gameId);
                    if (!sessions.isEmpty())
                    {
                        GameManager.getInstance().setCallGroup(((GroupChat) sessions.get(0)).getGroupId());
                    }
                }
                host.refresh();
                if (params.length < 2 || !((Boolean) params[1]).booleanValue())
                {
                    ShellApp.showLongToast(TranslationManager.translate("退出成功"));
                    return;
                }
                return;
            }
            // Confirm button of onRoomClicked's alert. That alert gives a code only to its first
            // button, and the id comes from pendingGroupId.
            case 1000:
                GameManager.getInstance().setCallGroup(this.pendingGroupId);
                return;
            // Switching while a call is active. The call found through gameInfo.updateTime is
            // stopped first, then the chosen group becomes the call group and a new call is
            // requested. If no group matches, stopVoiceChat does nothing and the request still
            // goes ahead.
            case 1014:
            {
                host.showLoading(TranslationManager.translate("正在处理..."));
                stopVoiceChat(ChatManager.getInstance().getGroup(this.gameInfo.updateTime));
                Long gr1 = (Long) ((Object[]) (Object[]) result)[0];
                GameManager.getInstance().setCallGroup(gr1.longValue());
                VoipCallManager.getInstance().requestGroupCall(gr1.longValue(), this);
                StatLoggers.getLoginLog().log(new StatEvent(21619).addString("game_id", this.gameInfo.gameId).addLong("group_id", gr1.longValue()));
            }
            default:
        }
    }

    @Override
    public final void onEvent(Object args, int id, Object... announce)
    {
        switch (id)
        {
            case 21:
            case 60:
            case 61:
            case 66:
                new CallbackTask(this, 999).post(null);
                return;
            case 65:
                new CallbackTask(this, 1006).post(null);
                return;
            case 64:
                new CallbackTask(this, 1005).post(null);
                return;
            // Posts two tasks: a refresh (code 999), then code 1007 with the raw announce array.
            // Case 1007 reads that array's first element as a Long group id and its optional
            // second element as a Boolean.
            case 34:
                new CallbackTask(this, 999).post(null);
                new CallbackTask(this, 1007).post(announce);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClick(View v)
    {
        if (v.getId() == ViewIds.gogrouptext)
        {
            host.showLayout(1);
            StatLoggers.getLoginLog().log(new StatEvent(21558).addString("game_id", this.gameId));
        } else if (v.getId() == ViewIds.rightimage || v.getId() == ViewIds.searchgroup)
        {
            if (StringUtil.isNetworkAvailable())
            {
                host.showMessage(1286, new Object[0]);
            } else
            {
                host.showAlert(TranslationManager.translate("没有网络"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
            }
            StatLoggers.getLoginLog().log(new StatEvent(21559).addString("game_id", this.gameId));
        } else if (v.getId() == ViewIds.cancelimage || v.getId() == ViewIds.creategroup)
        {
            String title;
            if (host != null)
            {
                if (StringUtil.isNetworkAvailable())
                {
                    // Example: if AppConfig.getUserType() returns 3 and countRequests gives 3 for
                    // this game, the limit alert shows instead of message 1280.
                    if (GameManager.getInstance().countRequests(this.gameId) < AppConfig.getUserType())
                    {
                        host.showMessage(1280, new Object[0]);
                    } else
                    {
                        title = String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), new Object[] {Integer.valueOf(AppConfig.getUserType()) });
                        host.showAlert(title, null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                    }
                } else
                {
                    host.showAlert(TranslationManager.translate("没有网络"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
                }
            }
            StatLoggers.getLoginLog().log(new StatEvent(21568).addString("game_id", this.gameId));
        } else if (v.getId() == ViewIds.guidelayout)
        {
            StatLoggers.getLoginLog().log(new StatEvent(21635).addString("game_id", this.gameInfo.gameId));
            hideGuide();
            // Reads row 0 of the list. The guide is only shown by case 999 when sessions is
            // non-empty.
            View guide = this.groupList.getChildAt(0);
            // On API 14 and above, the first row's actions spinner is opened. On older versions, a
            // four-item menu is shown instead, and its codes 1011, 1010, 1008 and 1009 are each
            // paired with the current call group.
            if (Build.VERSION.SDK_INT >= 14)
            {
                Spinner spinner = (Spinner) guide.findViewById(ViewIds.actions);
                spinner.performClick();
            } else
            {
                GroupChat chat = ChatManager.getInstance().getGroup(this.gameInfo.updateTime);
                if (chat != null)
                {
                    String title = TranslationManager.translate("开启实时语音");
                    // The first item's label flips when the current call group's call is active,
                    // matching the toggle in case 1011.
                    if (this.gameInfo.updateTime == chat.getGroupId() && this.gameInfo.flagged)
                    {
                        title = TranslationManager.translate("关闭实时语音");
                    }
                    host.showMessage(1287, this, new String[] { title, TranslationManager.translate("聊天"), TranslationManager.translate("游戏团信息"), TranslationManager.translate("退出") }, new int[] { 1011, 1010, 1008, 1009 }, new Object[] { chat, chat, chat, chat });
                }
            }
        }
        hideGuide();
    }

    @Override
    public final void refreshSettings()
    {
        // Asks for the same list refresh and guide check as the dispatcher events do.
        new CallbackTask(this, 999).post(null);
    }

    @Override
    public final void releaseAudio()
    {
        // Mirrors the constructor's seven subscribe calls. Any id added there but left out here
        // stays subscribed.
        MessageDispatcherFactory.getInstance().unsubscribe(21, this);
        MessageDispatcherFactory.getInstance().unsubscribe(60, this);
        MessageDispatcherFactory.getInstance().unsubscribe(61, this);
        MessageDispatcherFactory.getInstance().unsubscribe(34, this);
        MessageDispatcherFactory.getInstance().unsubscribe(65, this);
        MessageDispatcherFactory.getInstance().unsubscribe(64, this);
        MessageDispatcherFactory.getInstance().unsubscribe(66, this);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Rows that are neither a GroupChat nor a GroupChatInfo are ignored.
        Object obj = groupAdapter.getItem(position);
        if (obj instanceof GroupChat)
        {
            onRoomClicked((GroupChat) obj);
        } else if (obj instanceof GroupChatInfo)
        {
            onInviteAction();
        }
    }

    @Override
    public final void onInviteAction()
    {
        // A pending request cannot become a call channel, so the only action is a one-button
        // alert.
        host.showAlert(TranslationManager.translate("你的加团申请未被验证通过，无法切换到此频道。"), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[0]);
        hideGuide();
    }

    @Override
    public final void onRoomClicked(GroupChat group)
    {
        // Tapping another group asks to switch the call group, confirmed later through code 1000
        // and pendingGroupId. Tapping the current group opens panel 9, but only while its call is
        // active. In every case the guide is hidden.
        if (group.getGroupId() != this.gameInfo.updateTime)
        {
            this.pendingGroupId = group.getGroupId();
            String message = String.format(TranslationManager.translate("将当前通话的游戏团切换为%s(%s)？"), new Object[] { group.name, group.pin });
            host.showAlert(message, null, new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") }, new int[] { 1000 }, this, new Object[0]);
            StatLoggers.getLoginLog().log(new StatEvent(21633).addString("game_id", this.gameInfo.gameId).addLong("group_id", this.pendingGroupId));
        } else if (this.gameInfo.flagged)
        {
            Bundle b = new Bundle();
            b.putLong("ext_group_id", group.getGroupId());
            host.getRootPanel().openPanel(9, b);
            StatLoggers.getLoginLog().log(new StatEvent(21625).addString("game_id", group.gameId).addLong("group_id", group.getGroupId()));
        }
        hideGuide();
    }
}
