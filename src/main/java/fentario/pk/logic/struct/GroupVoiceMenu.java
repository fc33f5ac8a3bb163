/*
 * Turns taps in the game group list into menus and actions on GameGroupPanel. Selecting a room or
 * a pending game entry shows a menu through the host, and the chosen item comes back through
 * onRoomMenuSelected or onGameMenuSelected. Those open chat or info panels, ask to leave a group
 * or revoke an application, or start, stop or switch group voice calls, sending confirmations to
 * the panel as result codes. Each handler first hides the panel's guide.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;

import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.OnItemActionListener;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;

/**
 * Handles the menus of the rows in the game group list.
 */
final class GroupVoiceMenu implements OnItemActionListener {
    final GameGroupPanel panel;

    GroupVoiceMenu(GameGroupPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onRefreshRequested() {
        panel.hideGuide();
    }

    @Override
    public void onRoomSelected(GroupChat i) {
        panel.hideGuide();
        String voice = TranslationManager.translate("开启实时语音");
        // The label reads as closing only when the room equals the current call group, compared
        // through gameInfo.updateTime, and flagged is set.
        if (panel.gameInfo.updateTime == i.getGroupId() && panel.gameInfo.flagged) {
            voice = TranslationManager.translate("关闭实时语音");
        }
        // All four items carry the same room; the labels follow the order that
        // onRoomMenuSelected's cases 0 to 3 act on: voice, chat, info, leave.
        panel.host.showMessage(1287, panel, new String[] {
                voice, TranslationManager.translate("聊天"), TranslationManager.translate("游戏团信息"), TranslationManager.translate("退出") },
                new int[] {
                        1011, 1010, 1008,
                        1009 },
                new Object[] { i, i, i, i });
    }

    @Override
    public void onRoomMenuSelected(GroupChat i, int viewId) {
        panel.hideGuide();
        switch (viewId) {
            // Opens chat panel 2 for the room.
            case 1:
                Bundle args = new Bundle();
                args.putLong("EXT_CHATROOM_ID", i.getGroupId());
                panel.host.getRootPanel().openPanel(2, args);
                StatLoggers.getLoginLog().log(
                        new StatEvent(21574).addString("game_id", i.gameId)
                                .addLong("group_id", i.getGroupId()));
                break;

            // Opens info panel 5 with EXT_TYPE_FROM 0 for a room; onGameMenuSelected uses 1 for a
            // pending entry.
            case 2:
                Bundle ext = new Bundle();
                ext.putInt("EXT_TYPE_FROM", 0);
                ext.putLong("EXT_ID", i.getGroupId());
                panel.host.getRootPanel().openPanel(5, ext);
                StatLoggers.getLoginLog().log(
                        new StatEvent(21575).addString("game_id", i.gameId)
                                .addLong("group_id", i.getGroupId()));
                break;

            // Leaving needs a host and a network; confirm sends 1001 and cancel 1002 to the panel
            // with the room attached, and leaving the current call group gets a message naming it.
            case 3:
                if (panel.host != null) {
                    if (StringUtil.isNetworkAvailable()) {
                        String msg = TranslationManager.translate("确定离开当前游戏团？");
                        if (panel.gameInfo.updateTime == i.getGroupId()) {
                            msg = String.format(TranslationManager.translate("%s(%s)为当前通话的游戏团，确认要退出？"), i.name, i.pin);
                        }
                        StatLoggers.getLoginLog().log(
                                new StatEvent(21576).addString("game_id", panel.gameId)
                                        .addLong("group_id", i.getGroupId()));
                        panel.host.showAlert(msg, null, new String[] { TranslationManager.translate("确认"),
                                TranslationManager.translate("取消") }, new int[] { 1001,
                                1002 }, panel, i);
                    } else {
                        panel.host.showAlert(TranslationManager.translate("没有网络"), null,
                                new String[] { TranslationManager.translate("确定") }, null, null);
                    }
                }
                break;

            case 0:
                // Voice on the current call group toggles: a flagged call is stopped, otherwise a
                // call is requested.
                if (panel.gameInfo.updateTime == i.getGroupId()) {
                    if (panel.gameInfo.flagged) {
                        panel.stopVoiceChat(i);
                        StatLoggers.getLoginLog().log(
                                new StatEvent(21624)
                                        .addString("game_id", panel.gameInfo.gameId)
                                        .addLong("group_id", i.getGroupId()));
                    } else {// turn on voice chat
                        // Off wifi, the preference decides whether to call at once or to confirm
                        // first. Only the first confirm button carries a result code (1017).
                        if (!StringUtil.isWifi()) {
                            if (PreferenceUtil.getBoolean(panel.context,
                                    "KEY_USE_VOIP_WHILE_3G", false)) {
                                // Set true before the call is requested, with the panel passed to
                                // requestGroupCall as listener.
                                panel.operationPending = true;
                                panel.host.showLoading(TranslationManager.translate("正在处理..."));
                                VoipCallManager.getInstance().requestGroupCall(i.getGroupId(), panel);
                                StatLoggers.getLoginLog().log(
                                        new StatEvent(21616)
                                                .addString("game_id", panel.gameInfo.gameId)
                                                .addLong("group_id", i.getGroupId()));
                            } else {
                                panel.host.showAlert(TranslationManager
                                        .translate("在非wifi环境下会影响实时语音质量，并产生手机流量，确认继续"), null, new String[] {
                                                TranslationManager.translate("继续"),
                                                TranslationManager.translate("取消") },
                                        new int[] { 1017 }, panel, i);
                            }
                        } else {
                            panel.host.showLoading(TranslationManager.translate("正在处理..."));
                            // On wifi the call is always requested, and operationPending copies
                            // the preference instead of being forced true.
                            panel.operationPending = PreferenceUtil.getBoolean(panel.context,
                                    "KEY_USE_VOIP_WHILE_3G", false);
                            VoipCallManager.getInstance().requestGroupCall(i.getGroupId(), panel);
                            StatLoggers.getLoginLog().log(
                                    new StatEvent(21616)
                                            .addString("game_id", panel.gameInfo.gameId)
                                            .addLong("group_id", i.getGroupId()));
                        }
                    }
                } else {
                    // A room other than the current call group needs a confirm first: 1014/1015
                    // quit the running call and start one here, 1012/1013 switch the call group;
                    // both pass the room's group id instead of the room.
                    if (panel.gameInfo.flagged) {
                        panel.host.showAlert(String.format(
                                TranslationManager.translate("退出当前的实时语音，开启%s(%s)的实时语音"), i.name, i.pin), null,
                                new String[] {
                                        TranslationManager.translate("确认"),
                                        TranslationManager.translate("取消") },
                                new int[] { 1014,
                                        1015 }, panel, i.getGroupId());
                    } else {
                        panel.host.showAlert(String.format(
                                TranslationManager.translate("开启实时语音需要将当前通话的游戏团切换为%s(%s)"), i.name, i.pin),
                                null, new String[] {
                                        TranslationManager.translate("确认"),
                                        TranslationManager.translate("取消") },
                                new int[] { 1012, 1013 }, panel,
                                i.getGroupId());
                    }
                }

                break;
        }
    }

    @Override
    public void onGameSelected(GroupChatInfo i) {
        panel.hideGuide();
        // Pending entries get only info and revoke, with codes 1008 and 1009 like the matching
        // room items.
        panel.host.showMessage(1287, panel,
                new String[] {
                        TranslationManager.translate("游戏团信息"), TranslationManager.translate("退出") },
                new int[] {
                        1008, 1009 },
                new Object[] { i, i });
    }

    @Override
    public void onGameMenuSelected(GroupChatInfo i, int viewId) {
        panel.hideGuide();
        switch (viewId) {
            // Opens info panel 5 for the entry's groupChatId with EXT_TYPE_FROM 1.
            case 0:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("EXT_TYPE_FROM", 1);
                bundle2.putLong("EXT_ID", i.groupChatId);
                panel.host.getRootPanel().openPanel(5, bundle2);
                break;

            // Revoking an application asks for confirmation with codes 1003 and 1004 and the entry
            // attached; without network only a notice is shown.
            case 1:
                if (panel.host != null) {
                    if (StringUtil.isNetworkAvailable()) {
                        TranslationManager.translate("确定离开当前游戏团？");
                        String msg2 = String.format(TranslationManager.translate("撤销%s(%s)的申请？"), i.groupChatName,
                                i.groupChatPin);
                        StatLoggers.getLoginLog().log(
                                new StatEvent(21523).addString("game_id", panel.gameId)
                                        .addLong("group_id", i.groupChatId));
                        panel.host.showAlert(msg2, null, new String[] { TranslationManager.translate("确认"),
                                TranslationManager.translate("取消") }, new int[] { 1003,
                                1004 }, panel, i);
                    } else {
                        panel.host.showAlert(TranslationManager.translate("没有网络"), null,
                                new String[] { TranslationManager.translate("确定") }, null, null);
                    }
                }
                break;
        }
    }
}
