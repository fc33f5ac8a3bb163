/*
 * Reacts to the state changes of one group voice call requested from GameGroupPanel. A connection
 * refreshes the host, sets gameInfo.flagged, and then either opens panel 8 with a first-enter flag
 * and announces a new call to the group, or opens panel 9 for a call being joined. Idle and ended
 * states clear flagged, show a toast and post code 999 to the panel; a failure only refreshes and
 * shows an alert.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;

import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.CallStateListener;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupMemberState;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.pk.logic.report2.GameManager;

/**
 * Listener for one voice request. startsNewCall is true when the room was empty, so the user
 * starts the call; otherwise the user joins the call that is going on. The group id passed on is
 * group.groupId.
 */
final class GroupVoiceCallbacks implements CallStateListener {
    final GameGroupPanel panel;
    final boolean startsNewCall;
    final GroupMemberState group;

    GroupVoiceCallbacks(GameGroupPanel panel, boolean startsNewCall, GroupMemberState group) {
        this.panel = panel;
        this.startsNewCall = startsNewCall;
        this.group = group;
    }

    @Override
    public void onCallConnected() {
        panel.host.refresh();
        // flagged is what GroupVoiceMenu reads to offer closing the voice call instead of starting
        // one.
        panel.gameInfo.flagged = true;
        GameManager.getInstance().notifyOverlayShown();
        if (startsNewCall) {
            Bundle ext = new Bundle();
            ext.putLong("ext_group_id", group.groupId);
            ext.putBoolean("ext_first_enter", true);
            panel.host.getRootPanel().openPanel(8, ext);
            StatLoggers.getLoginLog().log(
                    new StatEvent(21621)
                            .addString("game_id", panel.gameInfo.gameId).addLong("group_id", group.groupId));
            // Only the user who started the call announces it to the group with a text message.
            ChatManager.getInstance().sendGroupText(group.groupId,
                    TranslationManager.translate("我发起了实时语音，快打开游戏加入吧。"));
        } else {
            Bundle ext = new Bundle();
            ext.putLong("ext_group_id", group.groupId);
            panel.host.getRootPanel().openPanel(9, ext);
        }
    }

    @Override
    public void onCallFailed() {
        panel.host.refresh();
        panel.host.showAlert(TranslationManager.translate("操作失败，请重新尝试"), null,
                new String[] { TranslationManager.translate("确定") }, null, null);
    }

    @Override
    public void onCallIdle() {
        panel.gameInfo.flagged = false;
        ShellApp.showShortToast(TranslationManager
                .translate("Wifi连接中断。实时语音自动停止。你可以设置“3G流量下可使用实时语音”功能"));
        GameManager.getInstance().notifyOverlayShown();
        // Posts code 999 to the panel with no data, the same step onCallEnded takes.
        new CallbackTask(panel, 999).post(null);
    }

    @Override
    public void onCallEnded() {
        panel.gameInfo.flagged = false;
        ShellApp.showShortToast(TranslationManager.translate("实时语音已中断"));
        GameManager.getInstance().notifyOverlayShown();
        new CallbackTask(panel, 999).post(null);
        // Only an ended call also makes GameManager dispatch event 67 with itself as source.
        BaseComponent component = GameManager.getInstance();
        component.dispatch(component, 67);
    }

    @Override
    public void onCallResumed() {
        // Resuming only shows a toast; flagged keeps its value.
        ShellApp.showShortToast(TranslationManager.translate("网络连接成功，自动恢复PK实时语音"));
    }
}
