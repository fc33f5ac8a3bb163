/*
 * Shows a user's profile panel with avatar, name, number and age, and actions to chat, add as
 * friend, remove from the group, and block or unblock. onCreate looks the user up, builds the
 * views and wires the clicks. The alerts it raises report back to onResult by integer code, and
 * onResult also handles the block, unblock and add-friend outcome codes, starting requests,
 * updating BlockList and refreshing the views. The blocked state read from BlockList sets the
 * banner and the label and code of the block action, and onResume re-reads it together with
 * friendship. A confirmed removal from the group is passed on to the caller's ResultCallback.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ImageLoader;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.image.ImageTask;
import fentario.mchatcore.contacts.BlockList;
import fentario.mchatcore.contacts.ContactCache;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.BlockUsersRequest;
import fentario.mchatcore.request.UnblockUsersRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.AlertPanel;
import fentario.pk.logic.report2.AlertPanelManager;

public final class PersonProfileDialog implements View.OnClickListener, ResultCallback, AlertPanel {
    private Button addFriendButton;
    /**
     * Banner that is visible only while BlockList lists this user.
     */
    private View blockLayout;
    /**
     * Null unless onCreate chose the spinner form of the block menu, which updateKickSpinner
     * checks before touching it.
     */
    private Spinner actionSpinner;
    Context context;
    AlertPanelManager dialogHost;
    /**
     * From EXT_ENTRY; 1 makes the chat click log 21600 instead of 21584.
     */
    private int entryType;
    UserInfo person;
    View profileView;
    /**
     * May be null; when set, it receives the person after a confirmed removal from the group.
     */
    private ResultCallback resultListener;

    public PersonProfileDialog(Context context2, AlertPanelManager alertDialogHostActivity, ResultCallback cb) {
        this.context = context2;
        this.dialogHost = alertDialogHostActivity;
        this.resultListener = cb;
    }

    private void updateAddButtonVisibility() {
        // Only friendship 0 shows the add button; any other value hides it.
        if (this.person.friendship == 0) {
            this.addFriendButton.setVisibility(View.VISIBLE);
        } else {
            this.addFriendButton.setVisibility(View.GONE);
        }
    }

    private void updateBlockLayout() {
        if (BlockList.getInstance().isBlocked(this.person.userId)) {
            this.blockLayout.setVisibility(View.VISIBLE);
        } else {
            this.blockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the spinner as a one-row adapter whose label follows the current block state. The
     * item listener is detached while the adapter and selection are replaced, and a new
     * BlacklistItemListener is attached afterwards, so none is attached during the replacement
     * itself.
     */
    private void updateKickSpinner() {
        boolean z = true;
        if (this.actionSpinner != null) {
            if (!BlockList.getInstance().isBlocked(this.person.userId)) {
                z = false;
            }
            ArrayList arrayList = new ArrayList();
            HashMap hashMap = new HashMap();
            hashMap.put("KEY", z ? TranslationManager.translate("从黑名单移出") : TranslationManager.translate("拉入黑名单"));
            arrayList.add(hashMap);
            SimpleAdapter simpleAdapter = new SimpleAdapter(ShellApp.getInstance(), arrayList, LayoutRes.action_menu, new String[]{"KEY"}, new int[]{ViewIds.filter});
            simpleAdapter.setDropDownViewResource(LayoutRes.dj_spinner_dropdown_item);
            this.actionSpinner.setOnItemSelectedListener(null);
            this.actionSpinner.setAdapter(simpleAdapter);
            this.actionSpinner.setSelection(0, false);
            this.actionSpinner.setOnItemSelectedListener(new BlacklistItemListener(this));
        }
    }

    private void closeDialog() {
        // Matches the type returned by getType.
        this.dialogHost.closePanel(3);
    }

    /**
     * Sends UnblockUsersRequest for this person with NetInviteListener as its listener; reached
     * from onResult code 67108866.
     */
    final void requestBlockCheck() {
        new UnblockUsersRequest(new NetInviteListener(this), this.person.userId).startTimer(20000);
    }

    @Override // fentario.mchatcore.ResultCallback
    public final void onResult(int type, Object data) {
        // 67108864 is the confirm code of the remove-from-group alert: close, then post the person
        // to the caller's callback with code 16777229.
        if (type == 67108864) {
            closeDialog();
            if (this.resultListener != null) {
                new CallbackTask(this.resultListener, 16777229).post(this.person);
            }
        } else if (type == 67108865) {
            this.dialogHost.showAlert(TranslationManager.translate("确定拉入黑名单？"), null, new String[]{TranslationManager.translate("确认"), TranslationManager.translate("取消")}, new int[]{67108867}, this, null);
        } else if (type == 67108866) {
            this.dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
            requestBlockCheck();
        } else if (type == 67108868) {
            this.dialogHost.resetAll();
            if (data != null) {
                BlockList.getInstance().unblockId(this.person.userId);
                this.dialogHost.showAlert(String.format(TranslationManager.translate("%s成功被移出黑名单"), ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name)), null, new String[]{TranslationManager.translate("确定")}, null, null, null);
                updateBlockLayout();
                updateKickSpinner();
                return;
            }
            this.dialogHost.showAlert(String.format(TranslationManager.translate("把%s移出黑名单失败，请稍后再试"), ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name)), null, new String[]{TranslationManager.translate("确定")}, null, null, null);
        } else if (type == 67108869) {
            this.dialogHost.resetAll();
            if (data != null) {
                BlockList.getInstance().blockId(this.person.userId);
                this.dialogHost.showAlert(String.format(TranslationManager.translate("%s成功被拉入黑名单"), ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name)), null, new String[]{TranslationManager.translate("确定")}, null, null, null);
                updateBlockLayout();
                updateKickSpinner();
                return;
            }
            this.dialogHost.showAlert(String.format(TranslationManager.translate("把%s拉入黑名单失败，请稍后再试"), ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name)), null, new String[]{TranslationManager.translate("确定")}, null, null, null);
        } else if (type == 67108867) {
            this.dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
            new BlockUsersRequest(new NetInviteCancelListener(this), this.person.userId).startTimer(20000);
        } else if (type == 67108870) {
            updateAddButtonVisibility();
            Toast.makeText(this.context, String.format(TranslationManager.translate("成功添加%s为好友"), ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passed to ImageLoader.loadWeakBitmap in onCreate along with this panel's user.
     */
    protected ImageTask imageCallback = new AvatarCallback(this);

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onCreate(Bundle bundle) {
        boolean z;
        // EXT_FROM 1 looks the id up in ContactsManager and any other value in ContactCache; an
        // unknown id closes the panel with no view built.
        int i = bundle.getInt("EXT_HOLD_ID");
        int i2 = bundle.getInt("EXT_FROM");
        boolean z2 = bundle.getBoolean("EXT_GROUP_KICK", false);
        if (i2 == 1) {
            this.person = ContactsManager.getInstance().getContact(i);
        } else {
            this.person = ContactCache.getContact(i);
        }
        if (this.person == null) {
            closeDialog();
            return;
        }
        this.entryType = bundle.getInt("EXT_ENTRY");
        // NEED_BACK defaults to true and only toggles the back arrow; the title bar stays
        // clickable either way.
        boolean z3 = bundle.getBoolean("NEED_BACK", true);
        this.profileView = ShellApp.inflateLayout(LayoutRes.pk_dialog_person_profile);
        View findViewById = this.profileView.findViewById(ViewIds.dialog_action_bar);
        ImageView imageView = (ImageView) findViewById.findViewById(ViewIds.dialog_back_image);
        if (z3) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        findViewById.findViewById(ViewIds.dialog_title_layout).setOnClickListener(this);
        findViewById.findViewById(ViewIds.dialog_sub_text).setVisibility(View.GONE);
        ((TextView) findViewById.findViewById(ViewIds.dialog_main_text)).setText(TranslationManager.translate("个人信息"));
        ImageView imageView2 = (ImageView) this.profileView.findViewById(ViewIds.person_image);
        // Uses the bitmap if loadWeakBitmap returns one, else the default avatar.
        Bitmap loadWeakBitmap = ImageLoader.loadWeakBitmap(this.person.userId, this.person.avatar, this.imageCallback);
        if (loadWeakBitmap == null) {
            loadWeakBitmap = ImageLoader.getDefaultAvatar();
        }
        imageView2.setImageBitmap(loadWeakBitmap);
        View findViewById2 = this.profileView.findViewById(ViewIds.agelayout);
        // Gender 1 gets the male background; every other value gets the female one.
        if (this.person.gender == 1) {
            findViewById2.setBackgroundResource(DrawableResources.ic_plugin_male);
        } else {
            findViewById2.setBackgroundResource(DrawableResources.ic_plugin_female);
        }
        ((TextView) this.profileView.findViewById(ViewIds.person_name)).setText(ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name));
        ((TextView) this.profileView.findViewById(ViewIds.person_pk_no)).setText(String.format(TranslationManager.translate("PK号：%s"), this.person.pin));
        // birthday holds epoch seconds as a string, hence the multiplication by 1000. Age is the
        // difference of calendar years only, so with birth year Y and current year Y+20 it shows
        // 20 even before the birthday has come; with no birthday the age text is left as the
        // layout has it.
        if (!StringUtil.isEmpty(this.person.birthday)) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            int i3 = instance.get(1);
            instance.setTimeInMillis(Long.valueOf(this.person.birthday).longValue() * 1000);
            ((TextView) this.profileView.findViewById(ViewIds.person_pk_age)).setText(String.valueOf(i3 - instance.get(1)));
        }
        Button button = (Button) this.profileView.findViewById(ViewIds.person_chat);
        this.addFriendButton = (Button) this.profileView.findViewById(ViewIds.person_add);
        Button button2 = (Button) this.profileView.findViewById(ViewIds.person_kick);
        button.setText(TranslationManager.translate("对话"));
        this.addFriendButton.setText(TranslationManager.translate("添加好友"));
        button2.setText(TranslationManager.translate("移出本团"));
        button.setOnClickListener(this);
        this.addFriendButton.setOnClickListener(this);
        updateAddButtonVisibility();
        // The remove-from-group button is shown only when EXT_GROUP_KICK is set.
        if (z2) {
            button2.setOnClickListener(this);
        } else {
            button2.setVisibility(View.GONE);
        }
        // Own profile: no add, chat or remove buttons and no block menu; pin 88888 also gets no
        // block menu.
        if (AppConfig.getAccountId() == this.person.userId) {
            this.addFriendButton.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
        } else if (!this.person.pin.equals("88888")) {
            // Block menu as a spinner above API level 10, as an image button otherwise
            if (Build.VERSION.SDK_INT <= 9 || Build.VERSION.SDK_INT == 10) {
                z = false;
            } else {
                z = true;
            }
            if (z) {
                this.actionSpinner = (Spinner) findViewById.findViewById(ViewIds.dialog_right_spinner);
                this.actionSpinner.setVisibility(View.VISIBLE);
                updateKickSpinner();
            } else {
                ImageView imageView3 = (ImageView) findViewById.findViewById(ViewIds.dialog_right_image);
                imageView3.setImageResource(DrawableResources.ic_plugin_chanel_moreoption);
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setOnClickListener(this);
            }
        }
        // Looked up after the menu setup; updateBlockLayout needs it, updateKickSpinner does not.
        this.blockLayout = this.profileView.findViewById(ViewIds.blocklayout);
        ((TextView) this.profileView.findViewById(ViewIds.person_block_text)).setText(TranslationManager.translate("已被拉入黑名单"));
        updateBlockLayout();
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final View getRootView() {
        return this.profileView;
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onRebind(Bundle bundle) {
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final int getType() {
        return 3;
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onResume() {
        // Re-reads block and friendship state each time the panel resumes.
        updateBlockLayout();
        updateAddButtonVisibility();
        updateKickSpinner();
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
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final boolean handleBackKey() {
        return false;
    }

    @Override // fentario.pk.logic.report2.AlertPanel
    public final void onBack() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (view.getId() == ViewIds.dialog_title_layout) {
            closeDialog();
        } else if (view.getId() == ViewIds.person_add) {
            // Without network only an alert is shown; the 21585 stat event is logged either way.
            if (StringUtil.isNetworkAvailable()) {
                this.dialogHost.showWaiting(TranslationManager.translate("正在处理..."));
                ContactsManager.getInstance().fetchContact(this.person.userId, new ActionResultListener(this));
            } else {
                this.dialogHost.showAlert(TranslationManager.translate("没有网络"), null, new String[]{TranslationManager.translate("确定")}, null, null, null);
            }
            StatLoggers.getLoginLog().log(new StatEvent(21585).addString("game_id", this.dialogHost.session.gameId).addInt("target_id", this.person.userId));
        } else if (view.getId() == ViewIds.person_chat) {
            // Opens panel 1 with this user's id and display name.
            Bundle bundle = new Bundle();
            bundle.putInt("EXT_MONET_ID", this.person.userId);
            bundle.putString("EXT_SESSION_NAME", ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name));
            this.dialogHost.openPanel(1, bundle);
            StatLoggers.getLoginLog().log(new StatEvent(1 == this.entryType ? 21600 : 21584).addString("game_id", this.dialogHost.session.gameId).addInt("target_id", this.person.userId));
        } else if (view.getId() == ViewIds.person_kick) {
            // The alert's confirm button returns 67108864 to onResult.
            this.dialogHost.showAlert(String.format(TranslationManager.translate("确定将%s移出本游戏团？"), ContactsManager.getInstance().getDisplayName(this.person.userId, this.person.name)), null, new String[]{TranslationManager.translate("确认"), TranslationManager.translate("取消")}, new int[]{67108864}, this, null);
        } else if (view.getId() == ViewIds.dialog_right_image) {
            // Older-API block menu: one choice whose label and code follow the block state,
            // 67108866 to unblock or 67108865 to start a block.
            String translate = TranslationManager.translate("从黑名单移出");
            int i = 67108866;
            if (!BlockList.getInstance().isBlocked(this.person.userId)) {
                translate = TranslationManager.translate("拉入黑名单");
                i = 67108865;
            }
            this.dialogHost.showChoices(new String[]{translate}, new int[]{i}, this);
        }
    }
}
