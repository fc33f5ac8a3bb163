/*
 * Alert panel of type 9 that shows the live voice state of one group. onCreate looks up the group
 * from the bundle, inflates the layout, and wires the title bar, the invite, chat and hang-up
 * buttons, and the headset hint. Dispatcher events subscribed in the constructor and released in
 * onDestroy drive toasts, member refreshes, the headset hint and closing; most of the view work is
 * posted through CallbackTask with small callback classes. Buttons open other panels through the
 * shared AlertPanelManager or end the call. Every close path ends in host.closePanel with this
 * panel's type.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.uinew.adapter.GroupInfoAdapter;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.GameManager;

public final class VoiceInvitePanel implements View.OnClickListener, EventHandler, AlertPanel {
    /**
     * Set in onCreate from the ext_group_id extra; event filtering, stats and the bundles for
     * other panels all read its id.
     */
    private GroupChat group;
    private GroupInfoAdapter memberAdapter;
    private ListView memberList;
    private View rootView;
    /**
     * Package-private so that HeadsetHintCallback can toggle the hint image and text.
     */
    ImageView headsetImage;
    TextView headsetText;
    private Context context;
    private AlertPanelManager host;

    /**
     * Each event subscribed here is matched by an unsubscribe in onDestroy; adding an event here
     * needs a matching removal there, or this panel keeps receiving it after it is destroyed.
     */
    public VoiceInvitePanel(Context context, AlertPanelManager host) {
        this.host = host;
        this.context = context;
        // Member status, member list, window and headset events
        MessageDispatcherFactory.getInstance().subscribe(69, this);
        MessageDispatcherFactory.getInstance().subscribe(70, this);
        MessageDispatcherFactory.getInstance().subscribe(72, this);
        MessageDispatcherFactory.getInstance().subscribe(67, this);
        MessageDispatcherFactory.getInstance().subscribe(34, this);
        MessageDispatcherFactory.getInstance().subscribe(71, this);
    }

    /**
     * Closes this panel by asking the host to close type 9, the value getType returns. The title
     * bar tap, the hang-up button, event 67 and PanelCloseCallback all end here.
     */
    public void showMainPanel() {
        this.host.closePanel(9);
    }

    @Override
    public void onCreate(Bundle data) {
        // A missing extra falls back to -1; if no group matches, the panel closes at once and
        // rootView is never inflated.
        this.group = ChatManager.getInstance().getGroup(data.getLong("ext_group_id", -1));
        if (this.group == null) {
            showMainPanel();
            return;
        }
        this.rootView = ShellApp.inflateLayout(LayoutRes.pk_dialog_invite_member);
        View titleBarView = this.rootView.findViewById(ViewIds.dialog_action_bar);
        titleBarView.findViewById(ViewIds.dialog_back_image).setVisibility(View.VISIBLE);
        titleBarView.findViewById(ViewIds.dialog_title_layout).setOnClickListener(this);
        ((TextView) titleBarView.findViewById(ViewIds.dialog_main_text)).setText(String.format(TranslationManager.translate("%s(%s)"), new Object[]{this.group.name, this.group.pin}));
        TextView subTextView = (TextView) titleBarView.findViewById(ViewIds.dialog_sub_text);
        subTextView.setVisibility(View.VISIBLE);
        // Starts with one translated label and switches to the other when chatType is 1.
        String classify = TranslationManager.translate("私人团");
        if (this.group.chatType == 1) {
            classify = TranslationManager.translate("公开团");
        }
        // The subtitle joins that label with the member count; for example, chatType 1 with 5
        // members gives the second label followed by 5.
        subTextView.setText(String.format(TranslationManager.translate("%s，%d人"), new Object[]{classify, Integer.valueOf(this.group.getMemberCount())}));

        Button inviteBtn = (Button) this.rootView.findViewById(ViewIds.inviteMember);
        inviteBtn.setVisibility(View.VISIBLE);
        inviteBtn.setText(TranslationManager.translate("邀请"));
        inviteBtn.setOnClickListener(this);

        this.memberList = (ListView) this.rootView.findViewById(ViewIds.inviteListView);
        // The adapter is built from the group and the list, and refreshMembers later reloads it.
        this.memberAdapter = new GroupInfoAdapter(this.memberList, this.group);
        this.memberList.setAdapter(this.memberAdapter);
        Button cancelBtn = (Button) this.rootView.findViewById(ViewIds.inviteCancel);
        // Despite its id, this button opens panel 2 with the group id in onClick; the confirm-id
        // button below is the one that ends the call.
        cancelBtn.setText(TranslationManager.translate("对话"));
        cancelBtn.setOnClickListener(this);
        Button confirmBtn = (Button) this.rootView.findViewById(ViewIds.inviteConfirm);
        confirmBtn.setText(TranslationManager.translate("挂断"));
        confirmBtn.setOnClickListener(this);

        this.headsetImage = (ImageView) this.rootView.findViewById(ViewIds.headsetHintImg);
        this.headsetText = (TextView) this.rootView.findViewById(ViewIds.headsetHitTxt);
        this.headsetText.setText(TranslationManager.translate("请在实时通话的时候使用耳机获得最好通话体验"));
        // Hides the hint if audio is already active at creation; later changes arrive through
        // event 71 and HeadsetHintCallback.
        if (VoipCallManager.getInstance().isAudioActive()) {
            this.headsetImage.setVisibility(View.GONE);
            this.headsetText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRebind(Bundle data) {
    }

    @Override
    public void onEvent(Object sender, int event, Object... params) {
        // Parameter order differs per event. Event 69 sends groupId, roomId, memberId, online.
        // Event 72 sends memberId, groupId, roomId, type.
        if (event == 69) {
            long groupId = ((Long) params[0]).longValue();
            long roomId = ((Long) params[1]).longValue();
            int memberId = ((Integer) params[2]).intValue();
            boolean onLine = ((Boolean) params[3]).booleanValue();
            // Reacts only to the group shown here and to the room held in its memberFilter. Events
            // for other groups or rooms are dropped.
            if (groupId == this.group.getGroupId() && roomId == this.group.memberFilter.roomId) {
                UserInfo userInfo = ContactsManager.getInstance().getContact(memberId);
                // Passes the cached contact's name, or an empty string when no contact is found,
                // as the fallback for getDisplayName.
                String name = ContactsManager.getInstance().getDisplayName(memberId, userInfo != null ? userInfo.name : "");
                // The online flag picks one of two translated toasts.
                if (onLine) {
                    ShellApp.showShortToast(String.format(TranslationManager.translate("%s加入了实时语音"), new Object[]{name}));
                } else {
                    ShellApp.showShortToast(String.format(TranslationManager.translate("%s拒绝了你的实时语音邀请"), new Object[]{name}));
                }
            }
        } else if (event == 70) {
            // The member list is not refreshed here; the refresh is posted as a task that calls
            // refreshMembers.
            new CallbackTask(new InviteListRefreshCallback(this), 0).post(null);
        } else if (event == 72) {
            int memberId = ((Integer) params[0]).intValue();
            long groupId = ((Long) params[1]).longValue();
            long roomId = ((Long) params[2]).longValue();
            int event_type = ((Integer) params[3]).intValue();
            // Uses the same group and room filter as event 69, reading the ids from their own
            // positions in this event.
            if (groupId == this.group.getGroupId() && roomId == this.group.memberFilter.roomId) {
                UserInfo userInfo = ContactsManager.getInstance().getContact(memberId);
                String name = ContactsManager.getInstance().getDisplayName(memberId, userInfo != null ? userInfo.name : "");
                // event_type 0 and 1 each pick one translated toast; any other value shows
                // nothing.
                if (event_type == 0) {
                    Toast.makeText(this.context, String.format(TranslationManager.translate("%s加入了实时语音"), new Object[]{name}), Toast.LENGTH_SHORT).show();
                } else if (event_type == 1) {
                    Toast.makeText(this.context, String.format(TranslationManager.translate("%s退出了实时语音"), new Object[]{name}), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (event == 67) {
            // Closes directly, without posting a task.
            showMainPanel();
        } else if (event == 71) {
            new CallbackTask(new HeadsetHintCallback(this), 0).post(null);
        } else if (event == 34 && ((Long) params[0]).longValue() == this.group.getGroupId()) {
            new CallbackTask(new PanelCloseCallback(this), 0).post(null);
        }
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public int getType() {
        // Must match the type passed to closePanel in showMainPanel, or closing would target
        // another panel.
        return 9;
    }

    public void refreshMembers() {
        // Counts only the members that pass the group's filter; the notice shows this count,
        // floored at 0.
        int num = this.group.getFilteredMembers().size();
        ((TextView) this.rootView.findViewById(ViewIds.inviteNotice)).setText(String.format(TranslationManager.translate("%d个人在实时语音"), new Object[]{Integer.valueOf(num > 0 ? num : 0)}));
        // notifyDataSetChanged is what makes the ListView redraw after the adapter's refresh.
        this.memberAdapter.refresh();
        this.memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        MessageDispatcherFactory.getInstance().unsubscribe(69, this);
        MessageDispatcherFactory.getInstance().unsubscribe(70, this);
        MessageDispatcherFactory.getInstance().unsubscribe(72, this);
        MessageDispatcherFactory.getInstance().unsubscribe(67, this);
        MessageDispatcherFactory.getInstance().unsubscribe(34, this);
        MessageDispatcherFactory.getInstance().unsubscribe(71, this);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public boolean handleBackKey() {
        // Returning false leaves back key handling to the host.
        return false;
    }

    @Override
    public void onClick(View v) {
        // A tap on the title bar acts as back and closes this panel.
        if (v.getId() == ViewIds.dialog_title_layout) {
            showMainPanel();
        } else if (v.getId() == ViewIds.inviteMember) {
            // Opens panel 8 with the same ext_group_id extra that onCreate reads, and logs stat
            // 21628 with the game and group ids.
            Bundle data = new Bundle();
            data.putLong("ext_group_id", this.group.getGroupId());
            StatLoggers.getLoginLog().log(new StatEvent(21628).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            this.host.openPanel(8, data);
        } else if (v.getId() == ViewIds.inviteCancel) {
            Bundle data1 = new Bundle();
            // The chat panel reads the group id under a different key than ext_group_id.
            data1.putLong("EXT_CHATROOM_ID", this.group.getGroupId());
            this.host.openPanel(2, data1);
            StatLoggers.getLoginLog().log(new StatEvent(21626).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
        } else if (v.getId() == ViewIds.inviteConfirm) {
            // Ends the call, clears the host session flag and notifies the game manager before
            // logging stat 21627 and closing this panel.
            VoipCallManager.getInstance().endCall();
            this.host.session.flagged = false;
            GameManager.getInstance().notifyOverlayShown();
            StatLoggers.getLoginLog().log(new StatEvent(21627).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            showMainPanel();
        }
    }
}
