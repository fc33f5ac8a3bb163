/*
 * Shows a floating profile panel for one game group, with its owner, creation time, member count,
 * privacy, pin and avatar, plus a button to join or apply. Pressing the button checks a per-game
 * limit, then sends an invite request with this view as callback; invite outcomes and the buttons
 * of the alerts built here arrive in onResult as integer codes. The constructor subscribes to
 * message types 34 and 61, and onEvent reposts those events as code 1002 so the panel goes back
 * when they name this group; releaseAudio removes both subscriptions. joinStatus decides the
 * button state and whether a finished join closes every panel or returns to layout 0.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.ChatTimeFormatter;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class GroupProfileView extends BasePkSettingView {
    private GroupChat group;
    private String gameId;
    /**
     * Join state from the caller: 0, 2 and 3 show an enabled join or apply button, 1 hides it, 4
     * shows a disabled joined label; 2 and 3 also make a finished join return to layout 0 instead
     * of closing all panels.
     */
    private int joinStatus;
    /**
     * Package-visible so AvatarLoadListener can set the loaded bitmap; it stays null when the
     * constructor gets no group.
     */
    ImageView avatarView;

    public GroupProfileView(PanelHost host, Context context, GameInfo gameInfo, GroupChat i, int joinStatus) {
        super(host, context, 1291, gameInfo);
        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_group_profile);
        // Kept so onClick can count this game's requests and send the invite for it.
        gameId = this.gameInfo.gameId;
        this.joinStatus = joinStatus;
        this.group = i;

        // These two subscriptions are the ones releaseAudio removes; onEvent treats both message
        // types alike.
        MessageDispatcherFactory.getInstance().subscribe(34, this);
        MessageDispatcherFactory.getInstance().subscribe(61, this);

        View actionBar = rootView.findViewById(ViewIds.actionbar);
        actionBar.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        actionBar.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        actionBar.findViewById(ViewIds.rightimage).setVisibility(View.GONE);

        // With a null group only the action bar is prepared and no info fields, avatar or button
        // are filled; with a group, createTime must parse as a long or construction throws
        // NumberFormatException.
        if (i != null) {
            ((TextView) actionBar.findViewById(ViewIds.title)).setText(String.format(
                    TranslationManager.translate("%s详细资料"), i.name));
            ((TextView) rootView.findViewById(ViewIds.infoOwner)).setText(String.format(
                    TranslationManager.translate("团长：%s"), i.getMemberName(i.ownerId)));
            ((TextView) rootView.findViewById(ViewIds.infoCreation))
                    .setText(String.format(TranslationManager.translate("创建时间：%s"),
                            (ChatTimeFormatter.formatLocalDate(Long.parseLong(i.createTime)))));
            ((TextView) rootView.findViewById(ViewIds.infoCount)).setText(String.format(
                    TranslationManager.translate("人数：%d"), i.getMemberCount()));
            String privacy;
            String join;
            // chatType 1 marks a public group, whose button reads as join; any other value is
            // treated as private, whose button reads as apply.
            if (i.chatType == 1) {
                privacy = TranslationManager.translate("公开团");
                join = TranslationManager.translate("加入");
            } else {
                privacy = TranslationManager.translate("私人团");
                join = TranslationManager.translate("申请");
            }
            ((TextView) rootView.findViewById(ViewIds.infoPrivacy)).setText(String.format(
                    TranslationManager.translate("隐私设置：%s"), privacy));

            avatarView = (ImageView) rootView.findViewById(ViewIds.infoAvatar);
            // An icon already held by gameInfo wins; otherwise the cached bitmap for
            // gameInfo.avatar is tried, the default avatar fills in when none is cached, and
            // AvatarLoadListener replaces it once the load finishes.
            if (gameInfo.getIcon() != null) {
                avatarView.setImageDrawable(gameInfo.getIcon());
            } else {
                Bitmap bm = ImageLoader.loadWeakBitmap(0, this.gameInfo.avatar, new AvatarLoadListener(this));
                if (bm == null) {
                    bm = ImageLoader.getDefaultAvatar();
                }
                avatarView.setImageBitmap(bm);
            }

            ((ImageView) rootView.findViewById(ViewIds.infoSubImage))
                    .setImageResource(DrawableResources.ic_chatlist_groupchat);
            ((TextView) rootView.findViewById(ViewIds.infoName)).setText(i.name);
            ((TextView) rootView.findViewById(ViewIds.infoSubText)).setText(String.format(
                    TranslationManager.translate("团号：%s"), i.pin));

            // Statuses outside 0 to 4 leave the button as the layout inflated it.
            Button button = (Button) rootView.findViewById(ViewIds.infoApply);
            if (this.joinStatus == 0
                    || this.joinStatus == 2
                    || this.joinStatus == 3) {
                button.setVisibility(View.VISIBLE);
                button.setText(join);
                button.setOnClickListener(this);
            } else if (this.joinStatus == 1) {
                button.setVisibility(View.GONE);
            } else if (this.joinStatus == 4) {
                button.setVisibility(View.VISIBLE);
                button.setText(TranslationManager.translate("已加入"));
                button.setEnabled(false);
            }
        }
    }

    @Override
    public void refreshSettings() {
    }

    @Override
    public void releaseAudio() {
        MessageDispatcherFactory.getInstance().unsubscribe(34, this);
        MessageDispatcherFactory.getInstance().unsubscribe(61, this);
    }

    /**
     * Handles both alert button codes (1000 to 1003) and invite outcomes (3008 joined, 3009
     * application sent, 3010 failed); cases that break instead of returning go on to the closing
     * step after the switch.
     */
    @Override
    public void onResult(int requestCode, Object data) {
        switch (requestCode) {
            // 1000 is the switch button of the alert built in case 3008: it makes this group the
            // call group, then closes or returns to layout 0 by joinStatus.
            case 1000:
                GameManager.getInstance().setCallGroup(group.getGroupId());
                if (this.joinStatus != 2 && this.joinStatus != 3)
                    host.closeAll();
                else
                    host.showLayout(0);
                return;

            // 1001, the cancel button of that alert, only breaks, so the closing step after the
            // switch still runs without changing the call group.
            case 1001:
                break;

            // 1002 is posted by onEvent with a Long group id; the panel goes back only on a match,
            // e.g. id 42 while showing group 42 goes back and id 43 is ignored.
            case 1002:
                long id = (Long) data;
                if (id == group.getGroupId()) {
                    host.onBack();
                }
                return;

            // 1003 is the only button of the application-sent alert from case 3009.
            case 1003:
                host.onBack();
                return;

            case 3008:
                // With more than one group session in this game the user chooses whether to switch
                // the call group; with one, the joined group becomes the call group at once.
                if (ChatManager.getInstance().getGroupSessions(gameInfo.gameId).size() > 1) {
                    host.refresh();
                    // This local shadows the field only inside this branch; the else branch below
                    // uses the field group.
                    GroupChat group = (GroupChat) data;
                    host.showAlert(String.format(TranslationManager.translate("成功加入%s(%s)，是否将此团切换为当前通话的游戏团？"),
                            group.name, group.pin), null, new String[] { TranslationManager.translate("切换"),
                            TranslationManager.translate("取消") }, new int[] { 1000,
                            1001 }, this);
                } else {
                    GameManager.getInstance().setCallGroup(group.getGroupId());
                    if (this.joinStatus != 2 && this.joinStatus != 3)
                        host.closeAll();
                    else
                        host.showLayout(0);
                }
                return;

            case 3009: {
                host.refresh();
                GroupChat group = (GroupChat) data;
                host.showAlert(String.format(TranslationManager.translate("%s(%s)是私人团，申请已发送。"),
                        group.name, group.pin), null, new String[] { TranslationManager.translate("确定") },
                        new int[] { 1003 }, this);
                return;
            }

            case 3010:
                host.refresh();
                // data holds the failure code as an Integer; known codes get their own message and
                // any other is shown inside the generic failure text, e.g. 999 appears as [999].
                int error = (Integer) data;
                switch (error) {
                    case 850:
                        host.showAlert(String.format(TranslationManager.translate("团号%s不存在，请重新输入。"), group.pin),
                                null, new String[] { TranslationManager.translate("确定") }, null,
                                null);
                        break;

                    case 852:
                        host.showAlert(TranslationManager.translate("游戏团已满，无法加入。"), null,
                                new String[] { TranslationManager.translate("确定") }, null,
                                null);
                        break;

                    case 853:
                        host.showAlert(TranslationManager.translate("你已经是此游戏团的团员。"), null,
                                new String[] { TranslationManager.translate("确定") }, null,
                                null);
                        break;

                    // The limit shown is AppConfig.getUserType(), the same value onClick compares
                    // the request count against.
                    case 855:
                        host.showAlert(String.format(
                                TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"),
                                AppConfig.getUserType()), null, new String[] { TranslationManager.translate("确定") },
                                null, null);
                        break;

                    case 807:
                        host.showAlert(TranslationManager.translate("你被拒绝加入游戏团。"), null,
                                new String[] { TranslationManager.translate("确定") }, null, null);
                        break;

                    case 854:
                        host.showAlert(
                                String.format(TranslationManager.translate("在当前游戏中找不到团号%s，请重新输入"), group.pin),
                                null, new String[] { TranslationManager.translate("确定") }, null,
                                null);
                        break;

                    default:
                        host.showAlert(String.format(
                                TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"), error), null, new String[] { TranslationManager
                                .translate("确定") }, null, null);
                        break;
                }
                return;

            default:
                return;
        }
        // reached by the cases that break out of the switch
        if (this.joinStatus != 2 && this.joinStatus != 3) {
            host.closeAll();
        } else {
            host.showLayout(0);
        }
    }

    @Override
    public void onEvent(Object source, int msgType, Object... args) {
        // Both message types post args[0] with code 1002, which onResult reads as a Long group id.
        if (msgType == 34) {
            new CallbackTask(this, 1002).post(args[0]);
        } else if (msgType == 61) {
            new CallbackTask(this, 1002).post(args[0]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.infoApply) {
            // For example, with getUserType() returning 3, a count of 3 shows the limit alert and
            // a count of 2 sends the invite.
            boolean roomLimitReached = GameManager.getInstance().countRequests(gameId) >= AppConfig
                    .getUserType();
            if (!roomLimitReached) {
                host.showLoading(TranslationManager.translate("正在处理..."));
                // This view is passed as callback, and its onResult handles the invite outcomes
                // 3008 to 3010.
                ChatManager.getInstance().sendGroupInvite(group.pin, gameId, this);
            } else {
                host.showAlert(
                        String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"),
                                AppConfig.getUserType()),
                        null, new String[] { TranslationManager.translate("确定") }, null,
                        null);
            }
            // The click is logged whether or not the invite was sent.
            StatLoggers.getLoginLog().log(
                    new StatEvent(21510).addString("game_id", group.gameId)
                            .addLong("group_id", group.getGroupId()));
        } else if (v.getId() == ViewIds.titlelayout) {
            // Tapping the title area goes back, matching the arrow made visible in the
            // constructor.
            host.onBack();
        }
    }
}
