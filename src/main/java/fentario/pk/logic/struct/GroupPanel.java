/*
 * Drives the floating panel for one game group: either a group the user has joined, or a join
 * application still waiting for the leader's approval. The constructor picks which of the two to
 * show, subscribes to eight dispatcher event types, and builds the title, the owner-only controls
 * and the member list. Incoming events, request replies and dialog buttons all become numeric
 * codes, and the branches of onResult(int, Object) act on those codes. Events are re-posted as
 * codes through CallbackTask. releaseAudio drops the constructor's subscriptions.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.SetGroupChatProfileRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.ChannelActionListener;
import fentario.mchatcore.uinew.adapter.ChannelAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupPanel extends BasePkSettingView implements ResponseCallback, ChannelActionListener
{
    /**
     * Game id copied from gameInfo.gameId; several stat events use it as their game_id.
     */
    private String groupKey;
    /**
     * Set only when the panel is opened for an existing group and null for a pending application;
     * most branches test it to decide which mode they are in.
     */
    private GroupChat group;
    /**
     * Set only for a pending application, found by game id and group id; its name, pin, id, game
     * id and raw JSON are used where no joined group exists.
     */
    private GroupChatInfo pendingGroup;
    private ImageView infoImage;
    /**
     * Assigned only when group is non-null, so updatePrivacyIcon must not run in pending mode.
     */
    private ImageView privacyImage;
    /**
     * Built over the sorted members of group, or over an empty list in pending mode; member
     * changes replace its items through setItems.
     */
    private ChannelAdapter memberAdapter;
    private ListView memberList;

    /**
     * isExist chooses the mode: true reads the joined group from ChatManager, and false reads the
     * pending application from GameManager.
     */
    public GroupPanel(PanelHost host, Context context, GameInfo gameInfo, long groupId, boolean isExist)
    {
        super(host, context, 1283, gameInfo);
        groupKey = gameInfo.gameId;
        if (isExist)
            group = ChatManager.getInstance().getGroup(groupId);
        else
        {
            pendingGroup = GameManager.getInstance().findRequest(groupKey, groupId);
        }

        // Each of these eight types is handled in onEvent and removed again in releaseAudio; a new
        // type needs all three places changed.
        MessageDispatcherFactory.getInstance().subscribe(34, this);
        MessageDispatcherFactory.getInstance().subscribe(21, this);
        MessageDispatcherFactory.getInstance().subscribe(59, this);
        MessageDispatcherFactory.getInstance().subscribe(62, this);
        MessageDispatcherFactory.getInstance().subscribe(60, this);
        MessageDispatcherFactory.getInstance().subscribe(61, this);
        MessageDispatcherFactory.getInstance().subscribe(65, this);
        MessageDispatcherFactory.getInstance().subscribe(64, this);
        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_group);

        final View titleView = rootView.findViewById(ViewIds.actionbar);

        // The title reads name(pin), for example a group named Alpha with pin 1234 shows
        // Alpha(1234); pending mode takes both values from the application.
        if (null != group)
        {
            ((TextView) titleView.findViewById(ViewIds.title)).setText(group.name + "(" + group.pin + ")");
        }
        else
        {
            ((TextView) titleView.findViewById(ViewIds.title))
                    .setText(pendingGroup.groupChatName + "(" + pendingGroup.groupChatPin + ")");
        }

        titleView.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        // Close goes to the host's own click handler; the title layout and the info icon are
        // handled by onClick here.
        titleView.findViewById(ViewIds.cancelimage).setOnClickListener(this.host);
        titleView.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        infoImage = (ImageView) titleView.findViewById(ViewIds.rightimage);
        infoImage.setImageResource(DrawableResources.ic_plugin_panel_info);
        infoImage.setOnClickListener(this);

        memberList = (ListView) rootView.findViewById(ViewIds.memberlist);

        if (group != null)
        {
            // Only a joined group gets this header with the privacy switch.
            View header = ShellApp.inflateLayout(LayoutRes.pk_lobby_session_plugin_header);

            View privacyView = header.findViewById(ViewIds.grouppluginprivacy);
            View divider = header.findViewById(ViewIds.groupdivider);
            ((TextView) privacyView.findViewById(ViewIds.groupprivacytitle)).setText(TranslationManager
                    .translate("隐私设置："));

            privacyImage = (ImageView) privacyView.findViewById(ViewIds.groupprivacy);
            updatePrivacyIcon();

            // Only the owner, matched by account id, can toggle privacy or add members; for
            // everyone else both controls and the divider are hidden.
            if (AppConfig.getAccountId() == group.ownerId)
            {
                privacyImage.setOnClickListener(this);
                rootView.findViewById(ViewIds.addmember).setOnClickListener(this);
            }
            else
            {
                rootView.findViewById(ViewIds.addmember).setVisibility(View.GONE);
                privacyView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
            // Added as a non-selectable header before setAdapter, because ListView expects header
            // views to be added before its adapter is set.
            memberList.addHeaderView(header, null, false);

            // Create is hidden in both modes. Quit means leaving the group here and withdrawing
            // the application in pending mode, both through the same dialog in onClick.
            rootView.findViewById(ViewIds.creategroup).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.quitgroup).setOnClickListener(this);
        }
        else // 申请待审核
        {
            TextView empty = (TextView) rootView.findViewById(ViewIds.empty);
            empty.setText(TranslationManager.translate("等待团长验证通过你的申请"));
            // Together with the empty adapter below, this makes the list show the waiting text
            // instead of members.
            memberList.setEmptyView(empty);
            rootView.findViewById(ViewIds.addmember).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.creategroup).setVisibility(View.GONE);
            rootView.findViewById(ViewIds.quitgroup).setOnClickListener(this);

        }

        // Pending mode passes a null group together with an empty member list.
        if(group != null)
            memberAdapter = new ChannelAdapter(memberList, group.getSortedMembers(), group, gameInfo, this);
        else
           memberAdapter = new ChannelAdapter(memberList, new ArrayList<UserInfo>(), group, gameInfo, this);

        memberList.setAdapter(memberAdapter);
    }

    /**
     * chatType 1 shows the public switch image; any other value, 2 included, shows the private
     * one.
     */
    private void updatePrivacyIcon()
    {
        if (group.chatType == 1)// public
            privacyImage.setImageResource(DrawableResources.bt_switch_public);
        else
            privacyImage.setImageResource(DrawableResources.bt_switch_private);
    }

    @Override
    public final void onResult(int sessionId, int messageType, int query, TimedRequest request)
    {
        // Only reply type 69 is acted on; this int-query overload posts code 1544 to this panel.
        if (messageType == 69)
        {// 设置失败
            // async
            CallbackTask task = new CallbackTask(this, 1544);
            task.post(null);
        }
    }

    @Override
    public final void onResult(int sessionId, int messageType, Object query, TimedRequest request)
    {
        // The Object-query overload of the same reply posts 1543 instead.
        if (messageType == 69)
        {// 设置成功
            // async
            CallbackTask task = new CallbackTask(this, 1543);
            task.post(null);
        }
    }

    /**
     * Single handler for every code: dialog button codes, codes re-posted from onEvent and the
     * reply overloads, and result codes from other calls. Most UI branches check host for null
     * first.
     */
    @Override
    public final void onResult(int code, Object object)
    {
        if (code == 1536)
        {
            if (null != host)
                host.showMessage(1280, new Object[] {});
        }
        else if (code == 1537)
        {// 确认退出或撤销申请
            // 1537 is the confirm code of the quit dialog from onClick. A joined group calls
            // requestDetails; a pending application calls sendRoomInvite with its own ids.
            if (null != host)
                host.showLoading(TranslationManager.translate("正在处理..."));

            if (null != group)
            {
                group.requestDetails();
                // current is 1 when gameInfo.updateTime equals this group's id: 42 and 42 give 1,
                // and 42 and 43 give 0. The other quit events use the same flag.
                StatLoggers
                        .getLoginLog()
                        .log(new StatEvent(21521).addString("game_id", groupKey)
                                .addLong("group_id", group.getGroupId())
                                .addInt("current", gameInfo.updateTime == group.getGroupId() ? 1 : 0));
            }
            else
            {
                // With neither group nor pendingGroup set, nothing is sent and nothing is logged.
                if (pendingGroup != null)
                {
                    GameManager.getInstance().sendRoomInvite(pendingGroup.groupChatId, pendingGroup.gameId);
                    StatLoggers
                            .getLoginLog()
                            .log(new StatEvent(21524).addString("game_id",
                                    groupKey)
                                    .addLong("group_id", pendingGroup.groupChatId)
                                    .addInt("current", gameInfo.updateTime == pendingGroup.groupChatId ? 1 : 0));
                }
            }
        }
        else if (code == 1551)
        {
            // 1551 is the second code of the quit dialog; it only logs, split between the two
            // modes the same way as 1537.
            if (null != group)
            {
                StatLoggers
                        .getLoginLog()
                        .log(new StatEvent(21522).addString("game_id", groupKey)
                                .addLong("group_id", group.getGroupId())
                                .addInt("current", gameInfo.updateTime == group.getGroupId() ? 1 : 0));
            }
            else
            {
                if (pendingGroup != null)
                {
                    StatLoggers
                            .getLoginLog()
                            .log(new StatEvent(21525).addString("game_id",
                                    groupKey)
                                    .addLong("group_id", pendingGroup.groupChatId)
                                    .addInt("current", gameInfo.updateTime == pendingGroup.groupChatId ? 1 : 0));
                }
            }
        }
        else if (code == 1538)
        {
            if (null != host)
            {
                // 1538 comes from event 34 for this group. When gameInfo.updateTime names this
                // group, the call group moves to the first session listed for this game; an empty
                // list leaves it unchanged.
                if (group.getGroupId() == gameInfo.updateTime)
                {
                    List<GroupChat> sessions = ChatManager.getInstance().getGroupSessions(gameInfo.gameId);
                    if (!sessions.isEmpty())
                    {
                        GameManager.getInstance().setCallGroup(sessions.get(0).getGroupId());
                    }
                }

                // The panel is opened again whenever host is set, whether or not the call group
                // moved.
                host.openPanel(this);
            }
        }
        else if (code == 1539)
        {
            // 1539 comes from events 21 and 62 and reloads the sorted members.
            if (null != group)
                memberAdapter.setItems(group.getSortedMembers());
        }
        else if (code == 1540)
        {
            if (null != group && null != memberAdapter)
            {
                // Sent from event 59, the payload is a group id as text. An empty string is
                // ignored, and any other value must parse as a long, since Long.parseLong throws
                // otherwise.
                String groupIdText = (String) object;
                if (!"".equals(groupIdText))
                {
                    // Only an id matching this group reloads the list.
                    if (group.getGroupId() == Long.parseLong(groupIdText))
                    {
                        memberAdapter.setItems(group.getSortedMembers());
                    }
                }
            }
        }
        else if (code == 1542)
        {
            // 加为好友
            UserInfo info = (UserInfo) object;
            // Needs network; the loading indicator is shown before the contact fetch starts.
            if (StringUtil.isNetworkAvailable())
            {
                host.showLoading(TranslationManager.translate("正在处理..."));
                // When the fetch returns, FriendAddCallback shows the outcome and refreshes the
                // host.
                ContactsManager.getInstance().fetchContact(info.userId, new FriendAddCallback(this, info));
            }
            else
            {
                // Offline, no request is sent; the alert's single button has no code and no
                // listener.
                host.showAlert(TranslationManager.translate("没有网络"), null,
                        new String[] { TranslationManager.translate("确定") }, null, null,
                        new Object[] {});
            }
        }
        else if (code == 3005)
        {
            if (null != host)
            {
                host.showAlert(TranslationManager.translate("移出失败"), null,
                        new String[] { TranslationManager.translate("确认") }, null, null,
                        new Object[] {});
            }
        }
        else if (code == 3004)
        {
            if (null != host)
                host.refresh();

            // 3004 reloads both the host and, for a joined group, the member list.
            if (null != group)
                memberAdapter.setItems(group.getSortedMembers());
        }
        else if (code == 1541)
        {
            // 1541 acts only on a UserInfo payload; any other object is ignored without a message.
            if (null != host && object instanceof UserInfo)
            {
                if (StringUtil.isNetworkAvailable())
                {
                    host.showLoading(TranslationManager.translate("正在处理..."));
                    // Sends the action for this group and the target user, with this panel as the
                    // callback for its result.
                    ChatManager.getInstance().sendGroupAction(group.getGroupId(),
                            ((UserInfo) object).userId, this);
                }
                else
                {
                    host.showAlert(TranslationManager.translate("没有网络"), null,
                            new String[] { TranslationManager.translate("确定") }, null, null,
                            new Object[] {});
                }
            }
        }
        else if (code == 1545)
        {
            if (null != host)
            {
                if (StringUtil.isNetworkAvailable())
                {
                    // A private group with entries in getMemberInfoList cannot switch yet; the
                    // alert's first button carries 1546, which leads to host.showLayout(3).
                    if (group.chatType == 2 && !group.getMemberInfoList().isEmpty())
                    {
                        host.showAlert(TranslationManager.translate("有未处理的加团申请"),
                                TranslationManager.translate("处理后才能修改此设置项"),
                                new String[] { TranslationManager.translate("处理申请"), TranslationManager.translate("取消") },
                                new int[] { 1546 }, this,
                                new Object[] {});
                    }
                    else
                    {
                        // The toggle maps 2 to 1 and every other value to 2, so a public group
                        // with type 1 requests 2.
                        host.showLoading(TranslationManager.translate("正在处理..."));
                        // 在公开团与私人团之间切换
                        int chatType = group.chatType != 2 ? 2 : 1;
                        // Name and bulletin are sent back unchanged, and the request starts with a
                        // 20000 ms timer.
                        new SetGroupChatProfileRequest(this, String.valueOf(group.getGroupId()), group.name,
                                chatType, group.bulletin).startTimer(20000L);
                    }

                    // Logged from the type read before any reply, whether the change was requested
                    // or blocked by pending entries.
                    if (group.chatType == 2)// private
                    {
                        StatLoggers.getLoginLog()
                                .log(new StatEvent(21515)
                                        .addString("game_id", group.gameId)
                                        .addLong("group_id", group.getGroupId()));
                    }
                }
                else
                {
                    host.showAlert(TranslationManager.translate("没有网络"), null,
                            new String[] { TranslationManager.translate("确定") }, null, null,
                            new Object[] {});
                }
            }
        }
        else if (code == 1550)
        {
            // 1550 is the privacy dialog's second code and only logs, and only for a private
            // group.
            if (group.chatType == 2)// private
            {
                StatLoggers.getLoginLog()
                        .log(new StatEvent(21516)
                                .addString("game_id", group.gameId)
                                .addLong("group_id", group.getGroupId()));
            }
        }
        else if (code == 1543)
        {// 隐私设置更新成功
            if (null != host)
            {
                // The message and the icon follow group.chatType as it stands when this success
                // code is handled.
                if (group.chatType == 1)
                // public
                {
                    host.showAlert(TranslationManager.translate("已修改为公开团"), null,
                            new String[] { TranslationManager.translate("确定") }, null, null,
                            new Object[] {});
                }
                else
                {
                    host.showAlert(TranslationManager.translate("已修改为私人团"), null,
                            new String[] { TranslationManager.translate("确定") }, null, null,
                            new Object[] {});
                }
            }
            // Runs even without a host, so the switch image stays in step with chatType.
            updatePrivacyIcon();
        }
        else if (code == 1544)
        {// 隐私设置失败
            // 1544 refreshes the host and shows a short failure toast.
            if (null != host)
                host.refresh();

            Toast.makeText(context, TranslationManager.translate("设置失败，请稍后重试。"), Toast.LENGTH_SHORT)
                    .show();
        }
        else if (code == 1546)
        {// 处理入群申请
            host.showLayout(3);
        }
        else if (code == 1547)
        {
            // 1547 comes from events 60 and 61 for the pending application's group.
            host.openPanel(this);
        }
        else if (code == 1549)
        {
            // 1549 comes from event 65.
            host.showAlert(TranslationManager.translate("撤销失败，请稍后重试。"), null,
                    new String[] { TranslationManager.translate("确定") }, null, null,
                    new Object[] {});
        }
        else if (code == 1548)
        {
            // 1548 comes from event 64 and leaves the panel through host.onBack.
            host.onBack();
        }

    }

    /**
     * Turns the eight subscribed event types into codes posted through CallbackTask, so list and
     * dialog work runs in onResult(int, Object).
     */
    @Override
    public final void onEvent(Object sender, int type, Object... params)
    {
        if (type == 34)
        {
            // For types 34, 62, 60 and 61, params[0] must be a Long; it is unboxed and compared
            // with the matching group id.
            long groupId = (Long) (params[0]);
            if (null != group && group.getGroupId() == groupId)
            {
                // async
                CallbackTask task = new CallbackTask(this, 1538);
                task.post(null);
            }
        }
        else if (type == 21)
        {
            // async
            CallbackTask task = new CallbackTask(this, 1539);
            // Type 21 reloads the members without checking any group id.
            task.post(null);
        }
        else if (type == 59)
        {
            // async
            CallbackTask task = new CallbackTask(this, 1540);
            // Type 59 passes its first parameter on unchanged; the 1540 branch reads it as a
            // String.
            task.post(params[0]);
        }
        else if (type == 62)
        {
            long groupId = (Long) (params[0]);
            if (null != group && group.getGroupId() == groupId)
            {
                // async
                CallbackTask task = new CallbackTask(this, 1539);
                task.post(null);
            }
        }
        else if (type == 60 || type == 61)
        {
            long groupId = (Long) (params[0]);
            // Types 60 and 61 matter only in pending mode, and only for the application's own
            // group.
            if (null != pendingGroup && groupId == pendingGroup.groupChatId)
            {
                CallbackTask task = new CallbackTask(this, 1547);
                task.post(null);
            }
        }
        else if (type == 65)
        {
            // Types 65 and 64 are posted without any group check.
            CallbackTask task = new CallbackTask(this, 1549);
            task.post(null);
        }
        else if (type == 64)
        {
            CallbackTask task = new CallbackTask(this, 1548);
            task.post(null);
        }
    }

    /**
     * Opens member dialog 1285 for a tapped member, passing the name and id of either the group or
     * the application.
     */
    @Override
    public final void onChannelAction(UserInfo info)
    {
        if (null != host)
        {
            String gcName = null;
            long gcId = 0;
            String gameId = null;

            if (group != null)
            {
                gcName = group.name;
                gcId = group.getGroupId();
                gameId = group.gameId;
            }
            else
            {
                gcName = pendingGroup.groupChatName;
                gcId = pendingGroup.groupChatId;
                gameId = pendingGroup.gameId;
            }

            // The flag is true only when the viewer owns the group and the tapped member is
            // someone else: owner 7 tapping user 9 gives true, and owner 7 tapping 7 gives false.
            if (info.userId != AppConfig.getAccountId() && AppConfig.getAccountId() == group.ownerId)
            {
                host.showMessage(1285, info, this, Boolean.valueOf(true), gcName, gcId);
            }
            else
            {
                host.showMessage(1285, info, this, Boolean.valueOf(false), gcName, gcId);
            }
            // Logged for every tap once host is set, with the tapped user as target_id.
            StatLoggers
                    .getLoginLog()
                    .log(new StatEvent(21517).addString("game_id", gameId)
                            .addLong("group_id", gcId).addLong("target_id", info.userId));
        }
    }

    @Override
    public final void refreshSettings()
    {
        // Pending mode has no members to reload.
        if (null != group)
            memberAdapter.setItems(group.getSortedMembers());

    }

    /**
     * Removes the same eight subscriptions the constructor made; afterwards the panel receives
     * none of these events.
     */
    @Override
    public final void releaseAudio()
    {
        MessageDispatcherFactory.getInstance().unsubscribe(34, this);
        MessageDispatcherFactory.getInstance().unsubscribe(21, this);
        MessageDispatcherFactory.getInstance().unsubscribe(59, this);
        MessageDispatcherFactory.getInstance().unsubscribe(62, this);
        MessageDispatcherFactory.getInstance().unsubscribe(60, this);
        MessageDispatcherFactory.getInstance().unsubscribe(61, this);
        MessageDispatcherFactory.getInstance().unsubscribe(65, this);
        MessageDispatcherFactory.getInstance().unsubscribe(64, this);
    }

    @Override
    public final void onClick(View view)
    {
        if (view.getId() == ViewIds.addmember)
        {
            if (null != host)
            {
                // Online, the host gets message 1280 with the group; offline, an alert with one
                // button that has no code.
                if (StringUtil.isNetworkAvailable())
                    host.showMessage(1280, group);
                else
                {
                    host.showAlert(TranslationManager.translate("没有网络"), null,
                            new String[] { TranslationManager.translate("确定") }, null, null,
                            new Object[] {});
                }
            }
        }
        else if (view.getId() == ViewIds.quitgroup)
        {
            if (null != host)
            {
                if (StringUtil.isNetworkAvailable())
                {
                    // Default text for a joined group that is not in the current call; the
                    // branches below replace it.
                    String desc = TranslationManager.translate("确定离开当前游戏团？");
                    if (null != group)
                    {
                        // The current-call wording is used when gameInfo.updateTime equals the
                        // group id.
                        if (gameInfo.updateTime == group.getGroupId())
                        {// 如果是当前game
                            desc = String.format(
                                    TranslationManager.translate("%s(%s)为当前通话的游戏团，确认要退出？"),
                                    group.name, group.pin);
                        }

                        StatLoggers
                                .getLoginLog()
                                .log(new StatEvent(21520).addString("game_id", groupKey)
                                        .addLong("group_id", group.getGroupId()));
                    }
                    else if (null != pendingGroup)
                    {
                        // Pending mode asks whether to withdraw the application instead, naming it
                        // as name(pin).
                        desc = String.format(TranslationManager.translate("撤销%s(%s)的申请？"), pendingGroup.groupChatName,
                                pendingGroup.groupChatPin);
                        StatLoggers
                                .getLoginLog()
                                .log(new StatEvent(21523).addString("game_id",
                                        groupKey)
                                        .addLong("group_id", pendingGroup.groupChatId));
                    }

                    // Button codes 1537 and 1551 come back to onResult(int, Object), which carries
                    // out or logs the quit.
                    host.showAlert(desc, null,
                            new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") },
                            new int[] { 1537, 1551 }, this,
                            new Object[] {});
                }
                else
                {
                    host.showAlert(TranslationManager.translate("没有网络"), null,
                            new String[] { TranslationManager.translate("确定") }, null, null,
                            new Object[] {});
                }
            }
        }
        else if (view.getId() == ViewIds.rightimage)
        {
            // Both modes open panel 4 with EXT_TYPE 1 and a GroupChat; pending mode builds that
            // GroupChat from the application's raw JSON.
            if (group != null)
            {
                Bundle args = new Bundle();
                args.putInt("EXT_TYPE", 1);
                this.host.getRootPanel().openPanel(4, args, group);

                StatLoggers
                        .getLoginLog()
                        .log(new StatEvent(21513).addString("game_id",
                                group.gameId)
                                .addLong("group_id", group.getGroupId()));
            }
            else
            {
                JSONObject jsonObj = null;
                try
                {
                    jsonObj = new JSONObject(pendingGroup.rawJson);
                } catch (JSONException e)
                {
                    // On a parse error jsonObj stays null and no panel opens.
                    e.printStackTrace();
                }

                if (jsonObj != null)
                {
                    // This local variable shadows the field, which stays null.
                    GroupChat group = new GroupChat(jsonObj);
                    Bundle args = new Bundle();
                    args.putInt("EXT_TYPE", 1);
                    this.host.getRootPanel().openPanel(4, args, group);

                    StatLoggers
                            .getLoginLog()
                            .log(new StatEvent(21513).addString("game_id",
                                    group.gameId)
                                    .addLong("group_id", group.getGroupId()));
                }
            }
        }
        else if (view.getId() == ViewIds.kickbutton)
        {
            if (null != host)
                host.showMessage(1283, new Object[] {});
        }
        else if (view.getId() == ViewIds.groupprivacy)
        {
            if (null != host)
            {
                String title = null;
                String desc = null;

                // The dialog text depends on the current type: 2 offers the switch to public, and
                // any other value offers the switch to private.
                if (group.chatType == 2)// private
                {
                    title = TranslationManager.translate("确定要修改为公开团？");
                    desc = TranslationManager
                            .translate("提醒：公开团对所有人可见，并且任何人都可以直接加入");
                }
                else
                {
                    title = TranslationManager.translate("确定要修改为私人团？");
                    desc = TranslationManager.translate("提醒：需要通过验证才能加入私人团");
                }
                // Codes 1545 and 1550 carry the choice back to onResult(int, Object).
                host.showAlert(title, desc,
                        new String[] { TranslationManager.translate("确认"), TranslationManager.translate("取消") },
                        new int[] { 1545, 1550 }, this,
                        new Object[] {});
            }

            // privacy is logged as 0 for a private group (type 2) and 1 otherwise, even when host
            // is null.
            StatLoggers
                    .getLoginLog()
                    .log(new StatEvent(21514).addString("game_id", group.gameId)
                            .addLong("group_id", group.getGroupId())
                            .addInt("privacy", group.chatType == 2 ? 0 : 1));
        }
        else if (view.getId() == ViewIds.titlelayout)
        {
            // Tapping the title area goes back, the same as host.onBack elsewhere.
            if (null != host)
                host.onBack();
        }
    }
}
