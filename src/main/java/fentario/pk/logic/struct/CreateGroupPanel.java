/*
 * Builds the create-group form for one game. It has a name field prefilled from the game's name, a
 * public/private toggle with a matching hint, and a next button. On next, the panel checks the
 * network and this game's request count against AppConfig.getUserType(), then shows loading and
 * calls ChatManager.createGroupChat with itself as the callback. onResult then handles success
 * (3000) by closing all panels and opening panel 2 for the new group, and failure (3001) with an
 * alert. Codes 5376 and 5377 close everything and log a stat event. GroupNameWatcher keeps
 * groupName and the next button's enabled state in step with the field.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;
import fentario.pk.ui.InGameFloatPanel;

public final class CreateGroupPanel extends BasePkSettingView {
    /**
     * Passed unchanged to createGroupChat as the group's initial members.
     */
    private ArrayList members;
    private EditText nameInput;
    /**
     * Trimmed name text, kept current by GroupNameWatcher. This value, not the raw field text, is
     * what createGroupChat receives.
     */
    String groupName;
    private TextView privacyHint;
    private ImageView privacyIcon;
    Button nextButton;

    // 1 = public group, 2 = private group
    private int privacyMode;
    /**
     * Stays 0 until a 3000 result stores the new group's id. The 5376 and 5377 branches reuse it
     * for setCallGroup and for stats.
     */
    private long groupId;
    private String gameId;

    public CreateGroupPanel(PanelHost host, Context context, GameInfo game, ArrayList members) {
        super(host, context, 1282, game);

        this.members = members;

        // Copied once; every later game lookup, request count and stat event uses this id.
        this.gameId = this.gameInfo.gameId;
        this.privacyMode = 1;

        // The layout must be inflated before any of the findViewById calls below.
        this.rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_input);

        // init action bar
        View actionbar = rootView.findViewById(ViewIds.actionbar);
        View title = actionbar.findViewById(ViewIds.titlelayout);
        title.setOnClickListener(this);
        ((TextView) actionbar.findViewById(ViewIds.title)).setText(TranslationManager.translate("创建游戏团"));
        actionbar.findViewById(ViewIds.rightimage).setVisibility(View.GONE);
        // Cancel clicks go straight to the host, which is itself a click listener, rather than to
        // this panel.
        actionbar.findViewById(ViewIds.cancelimage).setOnClickListener(this.host);

        // init input name
        ((TextView) rootView.findViewById(ViewIds.input_name)).setText(TranslationManager.translate("团名:"));
        nameInput = (EditText) rootView.findViewById(ViewIds.input_name_content);
        // Chinese joins the game name and the translated suffix directly, while other languages
        // put a space between them. The game must be known to GameManager, because its name is
        // read without a null check.
        if (AppConfig.getPreferLocale().getLanguage().equals(Locale.CHINA.getLanguage())) {
            groupName = GameManager.getInstance().getGame(gameId).name + TranslationManager.translate("团");
        } else {
            groupName = GameManager.getInstance().getGame(gameId).name + " " + TranslationManager.translate("团");
        }
        // groupName already holds this untrimmed prefill, so next works even if the user never
        // edits the field.
        nameInput.setText(groupName);
        nameInput.setHint(TranslationManager.translate("必填"));
        // The watcher is added after setText, so the prefill itself does not trigger it.
        nameInput.addTextChangedListener(new GroupNameWatcher(this));

        // init input privacy
        ((TextView) rootView.findViewById(ViewIds.input_privacy)).setText(TranslationManager.translate("团隐私:"));
        privacyIcon = (ImageView) rootView.findViewById(ViewIds.input_privacy_content);
        privacyIcon.setOnClickListener(this);
        privacyHint = (TextView) rootView.findViewById(ViewIds.input_hint);
        privacyHint.setText(TranslationManager.translate("公开团在游戏空间里所有人可见，并且任何人都可以直接加入。"));

        nextButton = (Button) rootView.findViewById(ViewIds.pknext);
        nextButton.setText(TranslationManager.translate("下一步"));
        nextButton.setOnClickListener(this);

        // Brings the icon and hint in line with the initial public mode.
        refreshPrivacy();
    }

    private void refreshPrivacy() {
        // Any mode other than 1 is shown as private.
        if (privacyMode == 1) {
            privacyIcon.setImageResource(DrawableResources.bt_switch_public);
            privacyHint.setText(TranslationManager.translate("公开团在游戏空间里所有人可见，并且任何人都可以直接加入。"));
        } else {
            privacyIcon.setImageResource(DrawableResources.bt_switch_private);
            privacyHint.setText(TranslationManager.translate("需要通过验证才能加入私人团。"));
        }
    }

    @Override
    public void onResult(int code, Object obj) {
        // This panel is passed to createGroupChat as its callback. For code 3000, obj carries the new
        // GroupChat.
        if (code == 3000) {
            final GroupChat chatSession = ((GroupChat) obj);
            groupId = chatSession.getGroupId();

            // All open panels close before the new group's panel is opened through the root panel.
            host.closeAll();

            Bundle bundle = new Bundle();
            bundle.putLong("EXT_CHATROOM_ID", groupId);
            // When the game has more than one group session, the bundle carries
            // EXT_SHOW_SWITCH_NOTICE set to 0 and the call group is unchanged. With one session or
            // none, no flag is added and the new group becomes the call group.
            if (ChatManager.getInstance().getGroupSessions(gameId).size() > 1) {
                bundle.putInt("EXT_SHOW_SWITCH_NOTICE", 0);
            } else {
                GameManager.getInstance().setCallGroup(chatSession.getGroupId());
            }
            host.getRootPanel().openPanel(2, bundle);
            InGameFloatPanel overlay = GameManager.getInstance().getOverlay();
            // The overlay may be null, in which case no voice guide is shown.
            if (overlay != null) {
                overlay.showVoiceGuideAfterCreate();
            }
        } else if (code == 3001) {
            if (host != null) {
                host.showAlert(TranslationManager.translate("创建游戏团失败"), null, new String[]{TranslationManager.translate("确定")}, null, null);
            }
            StatLoggers.getLoginLog().log(new StatEvent(21571).addString("game_id", gameId));
        } else if (code == 5376) {
            // Uses the groupId stored by the earlier 3000 branch.
            GameManager.getInstance().setCallGroup(groupId);
            host.closeAll();
            StatLoggers.getLoginLog().log(new StatEvent(21506).addString("game_id", gameId).addLong("group_id", groupId));
        } else if (code == 5377) {
            host.closeAll();
            StatLoggers.getLoginLog().log(new StatEvent(21507).addString("game_id", gameId).addLong("group_id", groupId));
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
        if (v.getId() == ViewIds.titlelayout) {
            if (host != null) {
                host.onBack();
            }
        } else if (v.getId() == ViewIds.pknext) {
            if (host != null) {
                if (StringUtil.isNetworkAvailable()) {
                    // The count must be strictly below the limit. For example, with a limit of 3
                    // and 3 existing requests, the alert shows the limit and no group is created.
                    if (GameManager.getInstance().countRequests(gameId) < AppConfig.getUserType()) {
                        host.showLoading(TranslationManager.translate("正在处理..."));
                        ChatManager.getInstance().createGroupChat(groupName, members, gameId, this, privacyMode);
                    } else {
                        String format = TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。");
                        host.showAlert(String.format(format, AppConfig.getUserType()), null, new String[]{TranslationManager.translate("确定")}, null, null);
                    }
                } else {
                    host.showAlert(TranslationManager.translate("没有网络"), null, new String[]{TranslationManager.translate("确定")}, null, null);
                }
            }
            // Logged on every next click, whether or not creation actually started.
            StatLoggers.getLoginLog().log(new StatEvent(21570).addString("game_id", gameId));
        } else if (v.getId() == ViewIds.input_privacy_content) {
            // Flips between mode 1 and mode 2; refreshPrivacy then updates the icon and hint to
            // match.
            if (privacyMode == 1) {
                privacyMode = 2;
            } else {
                privacyMode = 1;
            }
            refreshPrivacy();
        }
    }
}
