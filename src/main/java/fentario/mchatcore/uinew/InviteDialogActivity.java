/*
 * Pops up a voice channel invitation for a game group and lets the user join or refuse it.
 * onCreate loads the group named by the EXT_GROUP_ID extra and its game from GameManager,
 * finishing at once if either is missing. It then fills the dialog with the game icon, the
 * inviter's display name, the group name and pin, and two buttons. Accepting off a mobile network,
 * or on one when KEY_USE_VOIP_WHILE_3G is set, logs event 21133 and launches the game app. On a
 * mobile network without that preference, a confirmation alert comes up first. Refusing sends an
 * invitation response with the inviter, group and room ids, logs event 21134 and closes.
 */
package fentario.mchatcore.uinew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.dispatch.VoipCallManager;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.AlertHelper;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameLauncher;
import fentario.pk.logic.report2.GameManager;

public class InviteDialogActivity extends Activity implements View.OnClickListener {
    /**
     * The game matching group.gameId; it is null only when onCreate has already finished early.
     */
    GameInfo channel;
    GroupChat group;
    /**
     * Both ids default to -1 when their intent extras are absent and are passed unchanged to
     * sendInvitationResponse.
     */
    private int inviterId;
    private long roomId;

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.invite_accept) {
            // Only mobile networks get the preference check; any other network state goes straight
            // to the launch at the end of the branch.
            if (StringUtil.isMobileNetwork()) {
                if (PreferenceUtil.getBoolean(this, "KEY_USE_VOIP_WHILE_3G", false)) {
                    StatLoggers.getLoginLog().log(new StatEvent(21133).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
                    // This path launches with InviteDialogResultListener, while the non-mobile
                    // path below uses InviteDialogVoipListener.
                    GameLauncher.launchGameApp(this, this.channel, new InviteDialogResultListener(this), false);
                    return;
                } else {
                    // Nothing launches here; the method returns after showing the alert built with
                    // InviteDialogConfirmListener.
                    new AlertHelper(new InviteDialogConfirmListener(this), 10, 11, 12, 13, null)
                            .showAlertWithNeutral(this, null, TranslationManager.translate("在非wifi环境下会影响实时语音质量，并产生手机流量，确认继续"),
                            TranslationManager.translate("继续"), TranslationManager.translate("取消"), null);
                    return;
                }
            }
            StatLoggers.getLoginLog().log(new StatEvent(21133).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            GameLauncher.launchGameApp(this, this.channel, new InviteDialogVoipListener(this), false);
        } else if (view.getId() == ViewIds.invite_refuse) {
            // The getInstance result is discarded; sendInvitationResponse is called statically.
            VoipCallManager.getInstance();
            VoipCallManager.sendInvitationResponse(this.inviterId, this.group.getGroupId(), this.roomId);
            StatLoggers.getLoginLog().log(new StatEvent(21134).addString("game_id", this.group.gameId).addLong("group_id", this.group.getGroupId()));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Defaults to -1 when the extra is missing, and that value is looked up like any other id.
        long groupId = getIntent().getLongExtra("EXT_GROUP_ID", -1);
        this.group = ChatManager.getInstance().getGroup(groupId);
        // Both lookups run before setContentView, so an invitation whose group or game is gone
        // closes without drawing the layout.
        if (this.group == null) {
            finish();
            return;
        }
        this.channel = GameManager.getInstance().getGame(this.group.gameId);
        if (this.channel == null) {
            finish();
            return;
        }
        setContentView(LayoutRes.pk_invite_notice_content);
        this.inviterId = getIntent().getIntExtra("EXT_INVITER_ID", -1);
        this.roomId = getIntent().getLongExtra("EXT_ROOM_ID", -1);
        UserInfo contact = ContactsManager.getInstance().getContact(this.inviterId);
        // The second argument is the cached contact's name, or an empty string when
        // ContactsManager has no contact for inviterId.
        String inviterDisplayName = ContactsManager.getInstance().getDisplayName(this.inviterId, contact != null ? contact.name : "");
        ImageView imageView = (ImageView) findViewById(ViewIds.invite_image);
        // A ready icon drawable is used directly; otherwise loadWeakBitmap is called with a
        // callback holding imageView, and the default avatar is shown when it returns null.
        if (this.channel.getIcon() != null) {
            imageView.setImageDrawable(this.channel.getIcon());
        } else {
            Bitmap avatar = ImageLoader.loadWeakBitmap(0, this.channel.avatar, new InviteDialogImageCallback(this, imageView));
            if (avatar == null) {
                avatar = ImageLoader.getDefaultAvatar();
            }
            imageView.setImageBitmap(avatar);
        }
        TextView title = (TextView) findViewById(ViewIds.invite_title);
        title.setText(TranslationManager.translate("PK语音频道"));
        TextView inviteMsg = (TextView) findViewById(ViewIds.invite_msg);
        // The format is filled with the inviter's name first and then the channel name.
        inviteMsg.setText(String.format(TranslationManager.translate("%s邀请你加入%s的实时语音频道"), new Object[]{inviterDisplayName, this.channel.name}));
        TextView groupName = (TextView) findViewById(ViewIds.invite_group);
        // Shows the group name followed by its pin in parentheses, for example Team(1234).
        groupName.setText(String.format(TranslationManager.translate("%s(%s)"), new Object[]{this.group.name, this.group.pin}));
        TextView hint = (TextView) findViewById(ViewIds.invite_hint);
        hint.setText(TranslationManager.translate("请在实时通话的时候使用耳机获得最好通话体验"));
        Button accept = (Button) findViewById(ViewIds.invite_accept);
        Button refuse = (Button) findViewById(ViewIds.invite_refuse);
        accept.setText(TranslationManager.translate("进入游戏语音"));
        refuse.setText(TranslationManager.translate("拒绝"));
        accept.setOnClickListener(this);
        refuse.setOnClickListener(this);
    }
}
