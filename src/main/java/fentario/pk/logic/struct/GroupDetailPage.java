/*
 * Shows a floating profile panel for one group chat and lets the user join or apply to it.
 * onCreate inflates the layout and fills it from the GroupChat and the container's session. It
 * also subscribes a GroupEventHandler to dispatcher events 34 and 61 and sets the apply button
 * from the EXT_TYPE extra; onDestroy removes both subscriptions. An apply click checks a per-game
 * limit, then sends an invite with this page as the ResultCallback. onResult turns invite outcomes
 * and the codes the event handler posts into closing the panel, opening panel type 2, or alerts.
 */
package fentario.pk.logic.struct;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.util.TranslationManager;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class GroupDetailPage implements View.OnClickListener, ResultCallback, AlertPanel {
    /**
     * Package-visible so AvatarLoadCallback can set a late-loaded bitmap; it is null until
     * onCreate assigns it.
     */
    ImageView avatarView;
    private GroupChat room;
    /**
     * Holds the session object the container had at construction, not whatever the container is
     * given later.
     */
    private GameInfo profile;
    private AlertPanelManager container;
    /**
     * Set from profile.gameId in onCreate and used as the key for the request count and the
     * invite.
     */
    private String groupId;
    /**
     * One instance per page, so subscribe and unsubscribe receive the same listener and stay
     * matched.
     */
    private EventHandler eventListener = new GroupEventHandler(this);
    private int entryType;
    private View view;

    public GroupDetailPage(AlertPanelManager container, GroupChat room) {
        this.container = container;
        this.room = room;
        this.profile = container.session;
    }

    /**
     * Closes by the same type value that getType returns, so the two must stay equal.
     */
    private void close() {
        this.container.closePanel(4);
    }

    @Override
    public final void onCreate(Bundle ext) {
        // Must run first, because every later findViewById in onCreate reads from this inflated
        // view.
        this.view = ShellApp.inflateLayout(LayoutRes.pk_floating_group_profile);
        this.groupId = this.profile.gameId;
        // Bundle.getInt returns 0 when EXT_TYPE is absent, so a bundle without it shows the
        // enabled apply button; ext itself must not be null.
        this.entryType = ext.getInt("EXT_TYPE");
        // These subscriptions live until onDestroy; the handler holds this page, so skipping
        // onDestroy keeps the page reachable.
        MessageDispatcherFactory.getInstance().subscribe(34, this.eventListener);
        MessageDispatcherFactory.getInstance().subscribe(61, this.eventListener);
        GroupChat roomChat = this.room;
        View header = this.view.findViewById(ViewIds.actionbar);
        header.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        header.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        header.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
        ((TextView) header.findViewById(ViewIds.title)).setText(String.format(TranslationManager.translate("%s\u8be6\u7ec6\u8d44\u6599"), roomChat.name));
        ((TextView) this.view.findViewById(ViewIds.infoOwner)).setText(String.format(TranslationManager.translate("\u56e2\u957f\uff1a%s"), roomChat.getMemberName(roomChat.ownerId)));
        ((TextView) this.view.findViewById(ViewIds.infoCount)).setText(String.format(TranslationManager.translate("\u4eba\u6570\uff1a%d"), Integer.valueOf(roomChat.getMemberCount())));
        ((TextView) this.view.findViewById(ViewIds.bulletin_content)).setText(roomChat.bulletin);
        ((TextView) this.view.findViewById(ViewIds.bulletin_title)).setText(TranslationManager.translate("\u516c\u544a\uff1a"));
        header.findViewById(ViewIds.arrowimage).setOnClickListener(this);
        String label;
        String label2;
        // chatType 1 selects the first pair of labels and any other value the second; label2
        // becomes the apply button text further down.
        if (roomChat.chatType == 1) {
            label = TranslationManager.translate("\u516c\u5f00\u56e2");
            label2 = TranslationManager.translate("\u52a0\u5165");
        } else {
            label = TranslationManager.translate("\u79c1\u4eba\u56e2");
            label2 = TranslationManager.translate("\u7533\u8bf7");
        }
        ((TextView) this.view.findViewById(ViewIds.infoPrivacy)).setText(String.format(TranslationManager.translate("\u9690\u79c1\u8bbe\u7f6e\uff1a%s"), label));
        this.avatarView = (ImageView) this.view.findViewById(ViewIds.infoAvatar);
        // A ready session icon is used directly. Otherwise loadBitmap is given an
        // AvatarLoadCallback; if its immediate result is null, the default avatar fills the view
        // until the callback can replace it.
        if (this.profile.getIcon() != null) {
            this.avatarView.setImageDrawable(this.profile.getIcon());
        } else {
            Bitmap tmp = ImageLoader.loadBitmap(0, this.profile.avatar, new AvatarLoadCallback(this));
            if (tmp == null) {
                tmp = ImageLoader.getDefaultAvatar();
            }
            this.avatarView.setImageBitmap(tmp);
        }
        ((ImageView) this.view.findViewById(ViewIds.infoSubImage)).setImageResource(DrawableResources.ic_chatlist_groupchat);
        ((TextView) this.view.findViewById(ViewIds.infoName)).setText(roomChat.name);
        ((TextView) this.view.findViewById(ViewIds.infoSubText)).setText(String.format(TranslationManager.translate("\u56e2\u53f7\uff1a%s"), roomChat.pin));
        Button applyButton = (Button) this.view.findViewById(ViewIds.infoApply);
        // Types 0, 2 and 3 give a clickable button labelled label2, type 1 hides it and type 4
        // shows a disabled one. Any other value leaves the button as the layout defines it.
        if (this.entryType == 0 || this.entryType == 2 || this.entryType == 3) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText(label2);
            applyButton.setOnClickListener(this);
        } else if (this.entryType == 1) {
            applyButton.setVisibility(View.GONE);
        } else if (this.entryType == 4) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText(TranslationManager.translate("\u5df2\u52a0\u5165"));
            applyButton.setEnabled(false);
        }
    }

    @Override
    public final void onRebind(Bundle savedInstanceState) {
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final View getRootView() {
        return this.view;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onDestroy() {
        // Matches the two subscriptions made in onCreate, using the same listener instance.
        MessageDispatcherFactory.getInstance().unsubscribe(34, this.eventListener);
        MessageDispatcherFactory.getInstance().unsubscribe(61, this.eventListener);
    }

    @Override
    public final void onBack() {
        close();
    }

    @Override
    public final boolean handleBackKey() {
        // Returning true marks the back key as consumed after the panel closes.
        close();
        return true;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == ViewIds.arrowimage) {
            close();
        } else if (v.getId() == ViewIds.infoApply) {
            // Example: getUserType() returns 3 and 2 requests exist for this game; 2 < 3, so the
            // invite is sent. With 3 requests the alert shows the limit 3 instead.
            boolean allow = GameManager.getInstance().countRequests(this.groupId) < AppConfig.getUserType();
            if (allow) {
                this.container.showWaiting(TranslationManager.translate("\u6b63\u5728\u5904\u7406..."));
                // Passing this page as the callback routes the invite's outcome into onResult.
                ChatManager.getInstance().sendGroupInvite(this.room.pin, this.groupId, this);
            } else {
                this.container.showAlert(String.format(TranslationManager.translate("\u4f60\u5728\u4e00\u4e2a\u6e38\u620f\u5185\u6700\u591a\u52a0\u5165%d\u4e2a\u56e2\u3002\u8bf7\u5148\u9000\u51fa\u4e00\u4e2a\u56e2\u518d\u8fdb\u884c\u64cd\u4f5c\u3002"), Integer.valueOf(AppConfig.getUserType())), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
            }
            // Logged on every apply click, whether or not the invite went out; the event id is
            // 21562 for chatType 1 and 21563 for any other type.
            fentario.mchatcore.stat.StatLoggers.getLoginLog().log(new StatEvent(this.room.chatType == 1 ? 21562 : 21563).addString("game_id", this.room.gameId).addLong("group_id", this.room.getGroupId()));
        } else if (v.getId() == ViewIds.titlelayout) {
            close();
        }
    }

    @Override
    public final void onResult(int result, Object data) {
        // 67108864 arrives from GroupEventHandler, and 67108865 is the button code this page gives
        // the 3009 alert. 67108865 always closes the panel, while 67108864 closes it only when
        // data, a Long, equals this room's group id.
        if (result == 67108865 || result == 67108864) {
            if (result == 67108865 || ((Long) data).longValue() == this.room.getGroupId()) {
                close();
            }
        } else if (result == 3008) {
            // Resets the container, closes this panel and then opens panel type 2 for the
            // GroupChat carried in data.
            this.container.resetAll();
            close();
            GroupChat target = (GroupChat) data;
            Bundle ext = new Bundle();
            ext.putLong("EXT_CHATROOM_ID", target.getGroupId());
            // With more than one group session in the game, the new panel gets
            // EXT_SHOW_SWITCH_NOTICE. With one or none, the call group is set to this room's group
            // id.
            if (ChatManager.getInstance().getGroupSessions(this.profile.gameId).size() > 1) {
                ext.putInt("EXT_SHOW_SWITCH_NOTICE", 1);
            } else {
                GameManager.getInstance().setCallGroup(this.room.getGroupId());
            }
            this.container.openPanel(2, ext);
        } else if (result == 3010) {
            this.container.resetAll();
            // data is an Integer error code. 850 and 854 return without an alert, and any code not
            // listed shows the generic alert with the code appended.
            switch (((Integer) data).intValue()) {
                case 807:
                    this.container.showAlert(TranslationManager.translate("\u4f60\u88ab\u62d2\u7edd\u52a0\u5165\u6e38\u620f\u56e2\u3002"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
                    return;
                case 850:
                case 854:
                    return;
                case 852:
                    this.container.showAlert(TranslationManager.translate("\u6e38\u620f\u56e2\u5df2\u6ee1\uff0c\u65e0\u6cd5\u52a0\u5165\u3002"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
                    return;
                case 853:
                    this.container.showAlert(TranslationManager.translate("\u4f60\u5df2\u7ecf\u662f\u6b64\u6e38\u620f\u56e2\u7684\u56e2\u5458\u3002"), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
                    return;
                case 855:
                    this.container.showAlert(String.format(TranslationManager.translate("\u4f60\u5728\u4e00\u4e2a\u6e38\u620f\u5185\u6700\u591a\u52a0\u5165%d\u4e2a\u56e2\u3002\u8bf7\u5148\u9000\u51fa\u4e00\u4e2a\u56e2\u518d\u8fdb\u884c\u64cd\u4f5c\u3002"), Integer.valueOf(AppConfig.getUserType())), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
                    return;
                default:
                    this.container.showAlert(String.format(TranslationManager.translate("\u52a0\u5165\u6e38\u620f\u56e2\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002[%d]"), Integer.valueOf(((Integer) data).intValue())), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, null, null, null);
                    return;
            }
        } else if (result == 3009) {
            this.container.resetAll();
            GroupChat target2 = (GroupChat) data;
            // The alert's button returns 67108865 to this page, which closes it through the first
            // branch of onResult.
            this.container.showAlert(String.format(TranslationManager.translate("%s(%s)\u662f\u79c1\u4eba\u56e2\uff0c\u7533\u8bf7\u5df2\u53d1\u9001\u3002"), target2.name, target2.pin), null, new String[]{TranslationManager.translate("\u786e\u5b9a")}, new int[]{67108865}, this, null);
        }
    }
}
