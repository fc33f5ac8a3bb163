package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.feed.BaseRecord;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.uinew.adapter.GameItemListener;
import fentario.mchatcore.uinew.adapter.GroupRequestAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

/**
 * Notifications tab of the in-game panel: the game's group invitations, applications to the
 * user's own groups and answers to the user's applications, each accepted or refused in place.
 * While it is shown, system notices for this game are held back.
 */
public final class GameGroupInvitePanel extends BasePkSettingView implements GameItemListener {
    private static final int DATA_REQUEST_FAILED = 8192;
    private static final int DATA_REFRESHED = 8193;
    private static final int DATA_INFIGHT = 8194;
    private static final int DATA_LEAVE_GAME_REQUESTED = 8195;
    private static final int DATA_JOIN_REQUESTED = 8197;
    private static final int JOIN_REQUESTED = 3002;
    private static final int JOIN_RETRY = 3003;

    private ListView listView;
    private GroupRequestAdapter adapter;
    /** The invitation being answered; JOIN_REQUESTED opens its group. */
    private ChatMessage pendingMessage;
    /** Counts JOIN_RETRY re-queries, at most 5. */
    private int retryCount = 0;
    private boolean waiting = false;

    public GameGroupInvitePanel(PanelHost host, Context context, GameInfo gameInfo) {
        super(host, context, 1290, gameInfo);
        this.rootView = ShellApp.inflateLayout(LayoutRes.pk_group_notification);
        this.listView = (ListView) this.rootView.findViewById(ViewIds.notification_list);
        this.adapter = new GroupRequestAdapter(this.listView, context);
        this.listView.setAdapter(this.adapter);
        ((TextView) this.rootView.findViewById(ViewIds.blank_view_text)).setText(TranslationManager.translate("当前没有游戏团通知"));
        this.listView.setEmptyView(this.rootView.findViewById(ViewIds.empty_layout));
        this.adapter.setListener(this);
        MessageDispatcherFactory.getInstance().subscribe(52, this);
        MessageDispatcherFactory.getInstance().subscribe(56, this);
        MessageDispatcherFactory.getInstance().subscribe(49, this);
        MessageDispatcherFactory.getInstance().subscribe(60, this);
        MessageDispatcherFactory.getInstance().subscribe(61, this);
        MessageDispatcherFactory.getInstance().subscribe(50, this);
        GameManager.getInstance().setPendingPrompt(true, gameInfo.gameId);
    }

    private void refreshItems() {
        this.gameInfo.clearInvite();
        ArrayList items = new ArrayList();
        items.addAll(GameManager.getInstance().getJoinedPlayers(this.gameInfo.gameId));
        items.addAll(ChatManager.getInstance().findGroupMembers(this.gameInfo.gameId));
        items.addAll(GameManager.getInstance().getPendingRequests(this.gameInfo.gameId));
        this.adapter.setItems(items);
    }

    private void hideWaiting() {
        if (this.waiting) {
            this.waiting = false;
            this.host.refresh();
        }
    }

    private void showWaiting() {
        this.waiting = true;
        this.host.showLoading(TranslationManager.translate("正在处理..."));
    }

    private boolean checkNetwork() {
        if (StringUtil.isNetworkAvailable()) {
            return true;
        }
        this.host.showAlert(TranslationManager.translate("没有网络"), null, new String[] { TranslationManager.translate("确定") }, null, null);
        return false;
    }

    @Override
    public final void onItemAction(BaseRecord record, int code) {
        if (!checkNetwork()) {
            return;
        }
        if (record instanceof GroupChatInfo) {
            GroupChatInfo application = (GroupChatInfo) record;
            showWaiting();
            // 0 accepts the application, 1 refuses it.
            ChatManager.replyApplication(application.groupChatId, application.memberCount, (byte) (code == 1 ? 0 : 1), this);
        } else if (record instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) record;
            showWaiting();
            this.pendingMessage = message;
            // A failure is reported if no answer arrives within 30 seconds.
            new CallbackTask(this, DATA_REQUEST_FAILED).postDelayed(null, 30000L);
            GameManager.replyInvitation(message, code == 1);
        }
    }

    @Override
    public final void onResult(int what, Object data) {
        if (what == 3010) {
            // Answer to an application: {Long group id, Integer member, Byte action, Integer code}.
            hideWaiting();
            Object[] values = (Object[]) data;
            int resultCode = ((Integer) values[3]).intValue();
            if (resultCode == 0 || resultCode == 2) {
                this.adapter.removeItem(((Long) values[0]).longValue(), ((Integer) values[1]).intValue());
            }
            if (resultCode == 2) {
                this.host.showAlert(TranslationManager.translate("申请不存在，有可能已经被申请人撤销。"), null, new String[] { TranslationManager.translate("确定") }, null, null);
            } else if (resultCode != 0 && resultCode != 1 && resultCode != 3) {
                this.host.showAlert(TranslationManager.translate("未知错误，请稍后尝试。"), null, new String[] { TranslationManager.translate("确定") }, null, null);
            }
        } else if (what == DATA_REQUEST_FAILED) {
            if (this.waiting) {
                this.retryCount = 0;
                hideWaiting();
                ShellApp.showShortToast(TranslationManager.translate("失败"));
            }
        } else if (what == DATA_REFRESHED || what == DATA_LEAVE_GAME_REQUESTED || what == DATA_JOIN_REQUESTED) {
            hideWaiting();
            refreshItems();
        } else if (what == DATA_INFIGHT) {
            hideWaiting();
            int errorCode = ((Integer) data).intValue();
            String message = null;
            if (errorCode == 1) {
                message = TranslationManager.translate("该游戏团已解散。");
            } else if (errorCode == 2) {
                message = TranslationManager.translate("你已被团长踢出游戏团。");
            } else if (errorCode == -1) {
                message = TranslationManager.translate("退出请求失败，请重试。");
            } else if (errorCode == 3) {
                message = String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), Integer.valueOf(AppConfig.getUserType()));
            }
            refreshItems();
            if (message != null) {
                this.host.showAlert(message, null, new String[] { TranslationManager.translate("确定") }, null, null);
            }
        } else if (what == JOIN_REQUESTED || (what == JOIN_RETRY && this.retryCount >= 5)) {
            // Joined: the group chat opens.
            this.retryCount = 0;
            hideWaiting();
            ShellApp.showShortToast(String.format(TranslationManager.translate("你成功加入了%s游戏团。"), this.pendingMessage.imageUrl));
            Bundle bundle = new Bundle();
            bundle.putLong("EXT_CHATROOM_ID", this.pendingMessage.messageId);
            this.host.getRootPanel().openPanel(2, bundle);
        } else if (what == JOIN_RETRY) {
            this.retryCount++;
            ChatManager.getInstance().queryGroup(this.pendingMessage.messageId, this);
        }
    }

    @Override
    public final void onEvent(Object sender, int eventId, Object... args) {
        if (eventId == 52) {
            // args[0] tells success. On success args[1] is {Long group id, Boolean joined}; on
            // failure it is the error code.
            if (((Boolean) args[0]).booleanValue()) {
                Object[] values = (Object[]) args[1];
                long groupId = ((Long) values[0]).longValue();
                if (((Boolean) values[1]).booleanValue()) {
                    ChatManager.getInstance().sendGroupText(groupId, this.gameInfo.gameId);
                    ChatManager.getInstance().queryGroup(groupId, this);
                } else {
                    new CallbackTask(this, DATA_REFRESHED).post(null);
                }
            } else {
                new CallbackTask(this, DATA_INFIGHT).post(args[1]);
            }
        } else if (eventId == 56) {
            new CallbackTask(this, DATA_LEAVE_GAME_REQUESTED).post(args[0]);
        } else if (eventId == 49 || eventId == 60 || eventId == 61 || eventId == 50) {
            new CallbackTask(this, DATA_JOIN_REQUESTED).post(null);
        }
    }

    @Override
    public final void onShow() {
        refreshItems();
    }

    @Override
    public final void refreshSettings() {
    }

    /**
     * Called when the page leaves the panel: everything shown counts as read and notices for this
     * game go out again.
     */
    @Override
    public final void releaseAudio() {
        MessageDispatcherFactory.getInstance().unsubscribe(52, this);
        MessageDispatcherFactory.getInstance().unsubscribe(56, this);
        MessageDispatcherFactory.getInstance().unsubscribe(49, this);
        MessageDispatcherFactory.getInstance().unsubscribe(60, this);
        MessageDispatcherFactory.getInstance().unsubscribe(61, this);
        MessageDispatcherFactory.getInstance().unsubscribe(50, this);
        GameManager.getInstance().removeGameRequests(this.gameInfo.gameId);
        GameManager.getInstance().clearPendingPrompt();
    }

    @Override
    public final void onClick(View view) {
    }
}
