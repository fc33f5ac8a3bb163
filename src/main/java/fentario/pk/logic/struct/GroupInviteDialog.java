/*
 * Shows a panel listing a group's members so the user can pick some and send them an invite packet
 * built by VoipPacketFactory.buildInvite, then reports the outcome. onCreate resolves the group
 * from the bundle, builds the views and asks GameManager for the group's room games.
 * InviteDialogListener, fed by the adapter, switches the confirm button between invite mode and
 * refresh mode through its Boolean tag, which onClick reads. Dispatcher events arrive through
 * onEvent and send results through onResult. Each close of the panel from this class goes through
 * resetInvite, which releases the adapter and closes panel 8.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.VoipPacketFactory;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.InviteMemberAdapter;
import fentario.mchatcore.uinew.adapter.MemberSelectionListener;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.GameManager;

/**
 * Panel type 8 for picking group members to invite. It listens to dispatcher events 67 and 34 from
 * construction until onDestroy.
 */
public final class GroupInviteDialog implements View.OnClickListener, ResultCallback, EventHandler, AlertPanel {
    /**
     * Set as the ListView's empty view in onCreate; its progress indicator and message are driven
     * by updateEmptyState.
     */
    private View emptyView;
    /**
     * Read from ext_first_enter; selects the notice text and which stat event ids the clicks log
     * (21622/21623 on first entry, 21629/21630 otherwise).
     */
    private boolean firstEnter;
    private ListView inviteListView;
    private AlertPanelManager host;
    /**
     * Its tag holds a Boolean written by InviteDialogListener: true means a click sends the
     * invite, false means a click reloads the member list.
     */
    Button confirmButton;
    private View dialogView;
    /**
     * Resolved in onCreate from ext_group_id; stays null if the panel closed early there.
     */
    private GroupChat group;
    /**
     * Package-visible so InviteDialogListener can read the selected ids; null until onCreate gets
     * past the group checks, which resetInvite allows for.
     */
    InviteMemberAdapter inviteAdapter;
    private Context context;
    /**
     * Posted from onEvent through CallbackTask; onResult closes the panel for type 1234, the same
     * value.
     */
    private static final int MSG_SHOW_MEMBERS = 1234;

    @Override // fentario.pk.logic.report2.AlertPanel
    public final int getType() {
        // Same number that resetInvite passes to closePanel.
        return 8;
    }

    /**
     * Sets the empty view from three flags. loading wins and shows the progress with the
     * processing text; otherwise hasItems without hasData hides the progress and shows the
     * no-online-members text, hasItems with hasData leaves the view untouched, and no hasItems
     * shows the load-failure text. For example (false, true, false) gives the no-members message.
     */
    void updateEmptyState(boolean loading, boolean hasItems, boolean hasData) {
        if (loading) {
            this.emptyView.findViewById(ViewIds.emptyProgress).setVisibility(View.VISIBLE);
            ((TextView) this.emptyView.findViewById(ViewIds.emptyText)).setText(TranslationManager.translate("正在处理..."));
        } else if (hasItems) {
            if (!hasData) {
                this.emptyView.findViewById(ViewIds.emptyProgress).setVisibility(View.GONE);
                ((TextView) this.emptyView.findViewById(ViewIds.emptyText)).setText(TranslationManager.translate("目前没有在线成员可以语音聊天\n请尝试刷新或稍后再试"));
            }
        } else {
            this.emptyView.findViewById(ViewIds.emptyProgress).setVisibility(View.GONE);
            ((TextView) this.emptyView.findViewById(ViewIds.emptyText)).setText(TranslationManager.translate("加载失败，请尝试刷新"));
        }
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onStop() {
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onPause() {
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onStart() {
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onDestroy() {
        // Pairs with the two subscriptions in the constructor; without this the dispatcher would
        // still hold this panel as a handler for both events.
        MessageDispatcherFactory.getInstance().unsubscribe(67, this);
        MessageDispatcherFactory.getInstance().unsubscribe(34, this);
    }

    public GroupInviteDialog(Context context2, AlertPanelManager alertDialogHostActivity) {
        this.host = alertDialogHostActivity;
        this.context = context2;
        MessageDispatcherFactory.getInstance().subscribe(67, this);
        MessageDispatcherFactory.getInstance().subscribe(34, this);
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final boolean handleBackKey() {
        return false;
    }

    /**
     * Used both for the first load in onCreate and for the refresh click in onClick.
     */
    private void sendGroupUpdate() {
        GameManager.getInstance().queryRoomGames(this.group);
    }

    /**
     * Unregisters the adapter only if onCreate got far enough to create it, then asks the host to
     * close this panel; used by cancel, the title bar, a sent invite, type 1234, event 67 and the
     * early exits of onCreate.
     */
    private void resetInvite() {
        if (this.inviteAdapter != null) {
            this.inviteAdapter.unregister();
        }
        this.host.closePanel(8);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Cancel and the title bar do the same thing: log 21623 on first entry or 21630 otherwise,
        // then close.
        if (view.getId() == ViewIds.inviteCancel) {
            if (this.firstEnter) {
                StatLoggers.getLoginLog().log(new StatEvent(21623).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            } else {
                StatLoggers.getLoginLog().log(new StatEvent(21630).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            }
            resetInvite();
        } else if (view.getId() == ViewIds.inviteConfirm) {
            // Invite mode: this panel is passed as the callback to buildInvite, and onResult
            // handles 4001 and 4002.
            if (((Boolean) this.confirmButton.getTag()).booleanValue()) {
                this.host.showWaiting(TranslationManager.translate("正在处理..."));
                VoipCallManager.getInstance();
                PacketDispatcher.sendPacket(VoipPacketFactory.buildInvite(this.group.getGroupId(), this.group.memberFilter.roomId, this.inviteAdapter.getSelectedIds(), this));
                // Joins the selected ids with commas and no trailing comma for target_ids, e.g.
                // ids 5, 9, 12 give "5,9,12"; an empty selection gives an empty string.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < this.inviteAdapter.getSelectedIds().size(); i++) {
                    int intValue = ((Integer) this.inviteAdapter.getSelectedIds().get(i)).intValue();
                    if (i == this.inviteAdapter.getSelectedIds().size() - 1) {
                        buffer.append(intValue);
                    } else {
                        buffer.append(intValue + ",");
                    }
                }
                if (this.firstEnter) {
                    StatLoggers.getLoginLog().log(new StatEvent(21622).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()).addString("target_ids", buffer.toString()));
                } else {
                    StatLoggers.getLoginLog().log(new StatEvent(21629).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()).addString("target_ids", buffer.toString()));
                }
            } else {
                // Refresh mode: show the loading state again, redraw the list and query the group
                // anew.
                updateEmptyState(true, true, true);
                this.inviteAdapter.notifyDataSetChanged();
                sendGroupUpdate();
            }
        } else if (view.getId() == ViewIds.dialog_title_layout) {
            if (this.firstEnter) {
                StatLoggers.getLoginLog().log(new StatEvent(21623).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            } else {
                StatLoggers.getLoginLog().log(new StatEvent(21630).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            }
            resetInvite();
        }
    }

    @Override // fentario.mchatcore.ResultCallback
    public final void onResult(int type, Object data) {
        // 4001: clear the host's waiting state, toast, open panel 9 for the same group id, then
        // close this panel.
        if (type == 4001) {
            this.host.resetAll();
            Toast.makeText(this.context, TranslationManager.translate("邀请已发送"), Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putLong("ext_group_id", this.group.getGroupId());
            this.host.openPanel(9, bundle);
            resetInvite();
        } else if (type == 4002) {
            this.host.resetAll();
            this.host.showAlert(TranslationManager.translate("邀请失败，请稍后重试"), null, new String[]{TranslationManager.translate("邀请失败，请稍后重试")}, null, null, null);
        } else if (type == 1234) {
            resetInvite();
        }
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onCreate(Bundle bundle) {
        // A missing group id (default -1) or an unknown group closes the panel before any view is
        // built, so getRootView then returns null.
        long j = bundle.getLong("ext_group_id", -1);
        if (j == -1) {
            resetInvite();
            return;
        }
        this.group = ChatManager.getInstance().getGroup(j);
        if (this.group == null) {
            resetInvite();
            return;
        }
        this.firstEnter = bundle.getBoolean("ext_first_enter", false);
        this.dialogView = ShellApp.inflateLayout(LayoutRes.pk_dialog_show_voip);
        View findViewById = this.dialogView.findViewById(ViewIds.dialog_action_bar);
        findViewById.findViewById(ViewIds.dialog_back_image).setVisibility(View.VISIBLE);
        findViewById.findViewById(ViewIds.dialog_title_layout).setOnClickListener(this);
        ((TextView) findViewById.findViewById(ViewIds.dialog_main_text)).setText(String.format(TranslationManager.translate("%s(%s)"), this.group.name, this.group.pin));
        TextView textView = (TextView) findViewById.findViewById(ViewIds.dialog_sub_text);
        textView.setVisibility(View.VISIBLE);
        String translate = TranslationManager.translate("私人团");
        // chatType 1 picks the alternative group-type label; any other value keeps the default
        // one.
        if (this.group.chatType == 1) {
            translate = TranslationManager.translate("公开团");
        }
        textView.setText(String.format(TranslationManager.translate("%s，%d人"), translate, Integer.valueOf(this.group.getMemberCount())));
        TextView textView2 = (TextView) this.dialogView.findViewById(ViewIds.inviteNotice);
        if (this.firstEnter) {
            textView2.setText(TranslationManager.translate("你第1个进入实时语音，请先邀请其他成员"));
        } else {
            textView2.setText(TranslationManager.translate("邀请成员加入实时语音"));
        }
        this.inviteListView = (ListView) this.dialogView.findViewById(ViewIds.inviteListView);
        // adapterListener is a field initializer, so it is already set when the adapter is created
        // here.
        this.inviteAdapter = new InviteMemberAdapter(this.inviteListView, this.group, this.adapterListener);
        this.emptyView = this.dialogView.findViewById(ViewIds.emptyView);
        // Starts in the loading state, and the empty view is attached before the adapter, so the
        // progress shows while the first query is pending.
        updateEmptyState(true, true, true);
        this.inviteListView.setEmptyView(this.emptyView);
        this.inviteListView.setAdapter(this.inviteAdapter);
        Button button = (Button) this.dialogView.findViewById(ViewIds.inviteCancel);
        button.setText(TranslationManager.translate("取消"));
        button.setOnClickListener(this);
        this.confirmButton = (Button) this.dialogView.findViewById(ViewIds.inviteConfirm);
        this.confirmButton.setOnClickListener(this);
        sendGroupUpdate();
        this.dialogView.findViewById(ViewIds.headsetHintImg).setVisibility(View.GONE);
        this.dialogView.findViewById(ViewIds.headsetHitTxt).setVisibility(View.GONE);
    }

    private MemberSelectionListener adapterListener = new InviteDialogListener(this);

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onRebind(Bundle bundle) {
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final View getRootView() {
        return this.dialogView;
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onBack() {
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onResume() {
    }

    @Override // fentario.mchatcore.util.event.EventHandler
    public final void onEvent(Object obj, int i, Object... objArr) {
        // Event 67 closes the panel whatever its payload; event 34 acts only when its first
        // argument, a Long group id, matches this group.
        if (i == 67) {
            resetInvite();
        } else if (i == 34 && ((Long) objArr[0]).longValue() == this.group.getGroupId()) {
            new CallbackTask(this, MSG_SHOW_MEMBERS).post(null);
        }
    }
}
