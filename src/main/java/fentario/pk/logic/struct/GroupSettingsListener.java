/*
 * Turns result codes sent to a GroupSettingsDialog into UI actions. These include tearing down the
 * whole panel stack, reporting privacy changes, and sending profile requests that switch chatType
 * between 1 and 2. Others send a member action, reload the group, open panel type 2 after a join,
 * or refresh the member list. It reads and changes the parent dialog's group, pendingGroup,
 * memberAdapter and dialogHost, so the dialog must set any of these that a code relies on before
 * that code arrives. Privacy requests reply to the dialog's responseListener and run under a 20000
 * ms timer.
 */
package fentario.pk.logic.struct;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.request.SetGroupChatProfileRequest;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.GameManager;

final class GroupSettingsListener implements ResultCallback {
    final GroupSettingsDialog parent;

    GroupSettingsListener(GroupSettingsDialog dialog) {
        this.parent = dialog;
    }

    @Override
    public final void onResult(int result, Object data) {
        if (result == 16777216) {
            AlertPanelManager host = this.parent.dialogHost;
            // Views are removed before the panels are stopped and destroyed, so no panel view is
            // still attached during its onDestroy.
            host.root.removeAllViews();
            // Every stacked panel gets onStop and then onDestroy before the host is hidden, so
            // none is left registered after the host reports state 3.
            while (!host.panelStack.isEmpty()) {
                AlertPanel panel = (AlertPanel) host.panelStack.pop();
                panel.onStop();
                panel.onDestroy();
            }
            host.root.setVisibility(View.GONE);
            host.onRootDismissed();
            this.parent.dialogHost.host.onNavigate(3);
        } else if (result == 16777217) {
            this.parent.dialogHost.resetAll();
            // Success and failure both resync the privacy selection, so the control follows the
            // group's current chatType either way.
            this.parent.syncPrivacySelection();
            if (this.parent.group.chatType == 2) {
                this.parent.dialogHost.showAlert(TranslationManager.translate("\u5df2\u4fee\u6539\u4e3a\u79c1\u4eba\u56e2"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
            } else {
                this.parent.dialogHost.showAlert(TranslationManager.translate("\u5df2\u4fee\u6539\u4e3a\u516c\u5f00\u56e2"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
            }
        } else if (result == 16777218) {
            this.parent.dialogHost.resetAll();
            this.parent.syncPrivacySelection();
            Toast.makeText(this.parent.context, TranslationManager.translate("\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002"), Toast.LENGTH_SHORT).show();
        } else if (result == 16777219) {
            this.parent.dialogHost.showWaiting(TranslationManager.translate("\u6b63\u5728\u5904\u7406..."));
            // group takes priority and pendingGroup is used only when group is null; with both
            // null, only the waiting indicator appears.
            if (this.parent.group != null) {
                this.parent.group.requestDetails();
            } else if (this.parent.pendingGroup != null) {
                GameManager.getInstance();
                GameManager.sendRoomInvite(this.parent.pendingGroup.groupChatId, this.parent.pendingGroup.gameId);
            }
        } else if (result == 16777220) {
            // 无操作
        } else if (result == 16777221) {
            // When this group's id equals session.updateTime, the call group moves to the first
            // remaining group session; with none left it stays unchanged.
            if (this.parent.group.getGroupId() == this.parent.dialogHost.session.updateTime) {
                List sessions = ChatManager.getInstance().getGroupSessions(this.parent.dialogHost.session.gameId);
                if (!sessions.isEmpty()) {
                    GameManager.getInstance().setCallGroup(((GroupChat) sessions.get(0)).getGroupId());
                }
            }
            this.parent.dialogHost.resetAll();
            this.parent.goBack();
        } else if (result == 16777222) {
            if (this.parent.group != null) {
                this.parent.memberAdapter.setItems(this.parent.group.getSortedMembers());
            }
        } else if (result == 16777223) {
            if (!(this.parent.group == null || this.parent.memberAdapter == null)) {
                String id = (String) data;
                // An empty id is skipped before parsing, but any other non-numeric text makes
                // parseLong throw NumberFormatException.
                if (!"".equals(id) && this.parent.group.getGroupId() == Long.parseLong(id)) {
                    this.parent.memberAdapter.setItems(this.parent.group.getSortedMembers());
                }
            }
        } else if (result == 16777224) {
            this.parent.goBack();
        } else if (result == 16777225) {
            this.parent.dialogHost.showAlert(TranslationManager.translate("\u64a4\u9500\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
        } else if (result == 16777226) {
            this.parent.goBack();
        } else if (result == 16777227) {
            // Sends privacy value 2 only from chatType 1; 16777228 below sends value 1 only from
            // chatType 2.
            if (this.parent.group.chatType == 1) {
                this.parent.dialogHost.showWaiting(TranslationManager.translate("\u6b63\u5728\u5904\u7406..."));
                new SetGroupChatProfileRequest(this.parent.responseListener, String.valueOf(this.parent.group.getGroupId()), this.parent.group.name, 2, this.parent.group.bulletin).startTimer(20000L);
            }
        } else if (result == 16777228) {
            if (this.parent.group.chatType == 2) {
                // A non-empty member info list blocks the change; the alert's first button posts
                // 16777216 to groupListener.
                if (this.parent.group.getMemberInfoList().isEmpty()) {
                    this.parent.dialogHost.showWaiting(TranslationManager.translate("\u6b63\u5728\u5904\u7406..."));
                    new SetGroupChatProfileRequest(this.parent.responseListener, String.valueOf(this.parent.group.getGroupId()), this.parent.group.name, 1, this.parent.group.bulletin).startTimer(20000L);
                    return;
                }
                this.parent.dialogHost.showAlert(TranslationManager.translate("\u6709\u672a\u5904\u7406\u7684\u52a0\u56e2\u7533\u8bf7"), TranslationManager.translate("\u5904\u7406\u540e\u624d\u80fd\u4fee\u6539\u6b64\u8bbe\u7f6e\u9879"), new String[]{TranslationManager.translate("\u5904\u7406\u7533\u8bf7"), TranslationManager.translate("\u53d6\u6d88")}, new int[]{16777216}, this.parent.groupListener, null);
            }
        } else if (result == 16777229) {
            // Data that is not a UserInfo is ignored; without a network, an alert is shown instead
            // of sending the action.
            if (data instanceof UserInfo) {
                if (StringUtil.isNetworkAvailable()) {
                    this.parent.dialogHost.showWaiting(TranslationManager.translate("\u6b63\u5728\u5904\u7406..."));
                    ChatManager.getInstance();
                    ChatManager.sendGroupAction(this.parent.group.getGroupId(), ((UserInfo) data).userId, this.parent.groupListener);
                    return;
                }
                this.parent.dialogHost.showAlert(TranslationManager.translate("\u6ca1\u6709\u7f51\u7edc"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
            }
        } else if (result == 3008) {
            // Closes with goBack rather than closing a panel, and a single session sets the call
            // group to the joined target's id.
            this.parent.dialogHost.resetAll();
            this.parent.goBack();
            GroupChat target = (GroupChat) data;
            Bundle ext = new Bundle();
            ext.putLong("EXT_CHATROOM_ID", target.getGroupId());
            if (ChatManager.getInstance().getGroupSessions(this.parent.dialogHost.session.gameId).size() > 1) {
                ext.putInt("EXT_SHOW_SWITCH_NOTICE", 1);
            } else {
                GameManager.getInstance().setCallGroup(target.getGroupId());
            }
            this.parent.dialogHost.openPanel(2, ext);
        } else if (result == 3010) {
            // The dialog's static showJoinError maps the Integer error code to its message.
            GroupSettingsDialog.showJoinError(this.parent, (Integer) data);
        } else if (result == 3005) {
            this.parent.dialogHost.resetAll();
            this.parent.dialogHost.showAlert(TranslationManager.translate("\u79fb\u51fa\u5931\u8d25"), null, new String[]{TranslationManager.translate("\u786e\u8ba4")}, null, null, null);
        } else if (result == 3004) {
            this.parent.dialogHost.resetAll();
            // Only group is checked here; memberAdapter must already exist when 3004 arrives.
            if (this.parent.group != null) {
                this.parent.memberAdapter.setItems(this.parent.group.getSortedMembers());
            }
        }
    }
}
