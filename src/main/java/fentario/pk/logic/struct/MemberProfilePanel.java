/*
 * Shows one group member's profile within the panel stack: avatar, display name, PIN, age from the
 * birthday, a gender background, and up to two buttons. The remove button is shown only to the
 * group owner. It opens a confirmation whose action 4096 returns to onResult, which goes back and
 * posts the member to chatCallback with code 1541. The add-friend button is shown unless the
 * member is the current account, is blocked, or has friendship 2. It goes back and posts the
 * member with code 1542. Both buttons log stat events with the game, group and member ids.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;

public final class MemberProfilePanel extends BasePkSettingView {
    private UserInfo member;
    private ResultCallback chatCallback;
    /**
     * Used only in the stat events.
     */
    private long groupId;

    public MemberProfilePanel(PanelHost host, Context context, GameInfo game, UserInfo memberInfo, ResultCallback chatCallback, boolean isGroupOwner, String groupName,
                              long groupId) {
        super(host, context, 1285, game);

        this.groupId = groupId;
        member = memberInfo;
        // May be null, in which case neither button reports anything to the chat side.
        this.chatCallback = chatCallback;

        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_member_profile);
        View actionbar = rootView.findViewById(ViewIds.actionbar);
        View title = actionbar.findViewById(ViewIds.titlelayout);
        title.setOnClickListener(this);
        String name = groupName;
        String format = TranslationManager.translate("%s成员");
        ((TextView) actionbar.findViewById(ViewIds.title)).setText(String.format(format, name));
        actionbar.findViewById(ViewIds.arrowimage).setVisibility(View.VISIBLE);
        actionbar.findViewById(ViewIds.rightimage).setVisibility(View.GONE);

        ImageView avatar = (ImageView) rootView.findViewById(ViewIds.avatarimage);
        // Until MemberProfileAvatarCallback delivers the loaded bitmap, the default avatar is shown.
        Bitmap bitmap = ImageLoader.loadWeakBitmap(memberInfo.userId, memberInfo.avatar, new MemberProfileAvatarCallback(this, avatar));
        avatar.setImageBitmap(bitmap != null ? bitmap : ImageLoader.getDefaultAvatar());

        TextView nameTv = (TextView) rootView.findViewById(ViewIds.namecontent);
        nameTv.setText(ContactsManager.getInstance().getDisplayName(memberInfo.userId, memberInfo.name));

        TextView pin = (TextView) rootView.findViewById(ViewIds.pincontent);
        pin.setText(String.format(TranslationManager.translate("PK号：%s"), memberInfo.pin));

        // birthday is stored in seconds; age is the difference in calendar years
        if (!StringUtil.isEmpty(memberInfo.birthday)) {
            // One Calendar is reused: it is read for the current year first, then reset to the
            // birthday.
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            int currentYear = now.get(Calendar.YEAR);
            // Long.valueOf throws if the birthday is not a number. The stored seconds are
            // multiplied by 1000 to give the milliseconds Calendar expects.
            now.setTimeInMillis(Long.valueOf(memberInfo.birthday) * 1000);
            // Only calendar years are compared, so a member whose birthday falls later this year
            // is shown one year older than their exact age.
            int age = currentYear - now.get(Calendar.YEAR);
            TextView ageTv = (TextView) rootView.findViewById(ViewIds.agecontent);
            ageTv.setText(String.valueOf(age));
        }

        View genderBg = rootView.findViewById(ViewIds.agelayout);
        // Gender 1 gets the male background; 2 and every other value get the female one.
        if (memberInfo.gender != 2) {
            if (memberInfo.gender == 1) {
                genderBg.setBackgroundResource(DrawableResources.ic_plugin_male);
            } else {
                genderBg.setBackgroundResource(DrawableResources.ic_plugin_female);
            }
        } else {
            genderBg.setBackgroundResource(DrawableResources.ic_plugin_female);
        }

        Button kick = (Button) rootView.findViewById(ViewIds.kick);
        if (isGroupOwner) {
            kick.setText(TranslationManager.translate("移出本团"));
            kick.setOnClickListener(this);
        } else {
            kick.setVisibility(View.GONE);
        }

        Button profile = (Button) rootView.findViewById(ViewIds.profile);
        // All three conditions must hold for the button to appear; otherwise it is hidden with no
        // listener.
        if ((AppConfig.getAccountId() != memberInfo.userId) && !BlockList.getInstance().isBlocked(memberInfo.userId) && memberInfo.friendship != 2) {
            String addString = TranslationManager.translate("加为朋友");
            profile.setText(addString);

            profile.setOnClickListener(this);
        } else {
            profile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResult(int code, Object data) {
        // 4096 is the only action the remove confirmation passes back; other codes are ignored.
        if (code == 4096) {
            if (host != null) {
                host.onBack();
            }
            if (chatCallback != null) {
                // Goes back first, then hands the member to the chat callback with code 1541.
                new CallbackTask(chatCallback, 1541).post(member);
            }
        }
    }

    @Override
    public void onEvent(Object who, int code, Object... params) {
    }

    @Override
    public void refreshSettings() {
    }

    @Override
    public void releaseAudio() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.kick) {
            if (host != null) {
                String format = TranslationManager.translate("确定将%s移出本游戏团？");
                // Only one action code, 4096, is passed, and this panel is the callback that
                // receives it in onResult.
                host.showAlert(String.format(format, ContactsManager.getInstance().getDisplayName(member.userId, member.name)), null,
                        new String[]{TranslationManager.translate("确认"), TranslationManager.translate("取消")}, new int[]{4096}, this);
            }
            // Logged on every remove click, even when host is null and no confirmation appears.
            StatLoggers.getLoginLog().log(new StatEvent(21519).addString("game_id", gameInfo.gameId).addLong("group_id", groupId).addInt("target_id", member.userId));
        } else if (v.getId() == ViewIds.profile) {
            host.onBack();
            if (chatCallback != null) {
                // Hands the member to the chat callback with code 1542 after going back.
                new CallbackTask(chatCallback, 1542).post(member);
            }
            StatLoggers.getLoginLog().log(new StatEvent(21518).addString("game_id", gameInfo.gameId).addLong("group_id", groupId).addInt("target_id", member.userId));
        } else if (v.getId() == ViewIds.titlelayout) {
            if (host != null) {
                host.onBack();
            }
        }
    }
}
