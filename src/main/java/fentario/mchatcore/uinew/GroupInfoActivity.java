/*
 * Shows one game group's details screen and lets the user join, leave, chat in, rename, add
 * members to, remove members from, or change the settings of that group, with the layout and
 * actions chosen by the EXT_FROM entry mode read in initViews. initViews resolves the GroupChat
 * and calls setupViews, which rebuilds the list header, footer and buttons. User actions, dialog
 * choices and posted CallbackTasks all arrive as integer codes in onResult(int, Object), which
 * runs the matching step. Network replies come back through the two request-type onResult
 * overloads. Dispatcher events subscribed in onStart come back through onEvent, which posts
 * further codes to the same handler.
 */
package fentario.mchatcore.uinew;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ColorIds;
import fentario.mchatcore.DrawableResources;
import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.MenuIds;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ServerConfig;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.dispatch.MessageManager;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.request.GroupChatSettingsRequest;
import fentario.mchatcore.request.SetGroupChatProfileRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.ui.dialog.ChoiceDialog;
import fentario.mchatcore.ui.dialog.InputDialog;
import fentario.mchatcore.ui.dialog.InputTextWatcher;
import fentario.mchatcore.uinew.adapter.BaseListAdapter;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameLauncher;
import fentario.pk.logic.report2.GameManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state: groupInfo is replaced in onEvent and read everywhere else, while pendingName,
 * pendingTask and checkboxChecked carry a value from the step that starts an action to the code
 * that finishes it.
 */
public class GroupInfoActivity extends BaseActivityNew  implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback,
ResponseCallback {
    /**
     * The group being shown; it is reassigned when a chat-list update carries a GroupChat with the
     * same group id, so other methods should re-read it rather than cache it.
     */
    GroupChat           groupInfo;
    /**
     * Only set in the member layout (entry modes other than 2 and 3); it stays null in the
     * join/pending layouts, which the request-type 71 failure branch checks for.
     */
    private ImageView checkBoxImage;
    /**
     * Only assigned in the member layout; the result-2 refresh that uses it only arrives through
     * event 21, which is subscribed only in that layout.
     */
    private TextView participantsTitle;
    private ListView            memberList;
    private BaseListAdapter memberAdapter;
    /**
     * Set by the rename step (code 3) and applied to groupInfo.name only when the success code 4
     * arrives, so code 3 must run before code 4.
     */
    private String              pendingName;
    /**
     * Timeout task for the leave flow: code 1 schedules code 9 two seconds out, and code 10
     * cancels it; whichever of 9 or 10 runs first nulls it, so the failure toast in 9 shows only
     * if the leave did not complete first.
     */
    private CallbackTask pendingTask;
    // 2: opened from the current game room, 3: opened for a pending join request
    private int entryMode;
    /**
     * On-screen notification toggle, which may differ from the saved groupInfo.notifyEnabled while
     * a settings request is in flight; the request-type 71 callbacks either commit it or reset it
     * to the saved value.
     */
    private boolean checkboxChecked;
    /**
     * Stays null outside the member layout, which turns updatePrivacy into a no-op there.
     */
    private TextView privacyText;
    private TextView privacyContent;
    private TextView bulletinContent;
    /**
     * Kept so a later setupViews call (code 25) can remove the old header and footer before adding
     * new ones; otherwise each rebuild would stack another copy on the list.
     */
    private View headerView;
    private View footerView;
    /**
     * Non-null only while the tutorial is showing; code 21 checks it so two tutorials are never
     * opened at once.
     */
    TutorialDialog tutorialDialog = null;
    private View.OnClickListener tutorialClickListener = new GroupInfoTutorialClickListener(this);

    /**
     * Closes the tutorial and clears the field so code 21 may create a new one later; a null field
     * is left alone, so calling it twice is harmless.
     */
    static void dismissTutorialDialog(GroupInfoActivity activity) {
        if (activity.tutorialDialog != null) {
            activity.tutorialDialog.dismiss();
            activity.tutorialDialog = null;
        }
    }

    /**
     * Builds the screen for the current entryMode; it runs once from initViews and again for code
     * 25, so it must undo its earlier header/footer before adding them back.
     */
    private void setupViews() {
        memberList = (ListView) findViewById(ViewIds.memberlistview);
        memberAdapter = new BaseListAdapter(memberList, groupInfo.getSortedMembers(), groupInfo);
        Button openButton = (Button) findViewById(ViewIds.pg_info_open);
        Button chatButton = (Button) findViewById(ViewIds.pg_info_chat);
        chatButton.setOnClickListener(this);
        // The adapter is cleared first and set again at the end because older Android ListViews
        // only accept header and footer views added before an adapter is attached.
        memberList.setAdapter(null);
        if(headerView != null){
            memberList.removeHeaderView(headerView);
        }
        if(footerView != null){
            memberList.removeFooterView(footerView);
        }
        // Modes 2 and 3 get the non-member layout: a join button (relabelled in mode 3), no
        // open-game button and read-only bulletin and privacy text.
        if(entryMode == 2 || entryMode == 3){
            chatButton.setText(TranslationManager.translate("加入团"));
            openButton.setVisibility(View.GONE);
            // setup header view
            headerView = ShellApp.inflateLayout(LayoutRes.dj_pg_group_info_header_public);
            ((TextView)headerView.findViewById(ViewIds.bulletin_title)).setText(TranslationManager.translate("公告"));
            // This local shadows the bulletinContent field, so the field stays null in modes 2 and
            // 3; only the member layout can start the bulletin editor that later writes to the
            // field.
            TextView bulletinContent = (TextView)headerView.findViewById(ViewIds.bulletin_content);
            bulletinContent.setHint(TranslationManager.translate("没有团公告"));
            if(!StringUtil.isEmpty(groupInfo.bulletin)){
                bulletinContent.setText(groupInfo.bulletin);
            }

            ((TextView)headerView.findViewById(ViewIds.pg_info_participants)).setText(TranslationManager.translate("游戏团隐私"));
            TextView privacyContent = (TextView)headerView.findViewById(ViewIds.header_privacy_content);
            privacyContent.setTextColor(getResources().getColor(ColorIds.text_color_item_sub));
            // chatType 1 shows the public label; any other value shows the private label, matching
            // updatePrivacy.
            if(groupInfo.chatType == 1){
                privacyContent.setText(TranslationManager.translate("公开团"));
            } else{
                privacyContent.setText(TranslationManager.translate("私人团"));
            }
            memberList.addHeaderView(headerView, null, false);
            // setup footer view
            footerView = ShellApp.inflateLayout(LayoutRes.dj_pg_group_info_footer_public);
            // For a pending request (mode 3) the footer shows the waiting-for-approval hint and
            // the chat button is relabelled to withdraw.
            if(entryMode == 3){
                TextView applicationHintView = (TextView) footerView.findViewById(ViewIds.applicationhint);
                applicationHintView.setText(TranslationManager.translate("等待团长验证通过你的申请"));
                applicationHintView.setVisibility(View.VISIBLE);
                chatButton.setText(TranslationManager.translate("退出"));
            }
            memberList.addFooterView(footerView, null, false);
        } else{
            chatButton.setText(TranslationManager.translate("对话"));
            // The open-game button stays only if GameManager has this group's game; its visibility
            // later decides whether the tutorial is posted.
            if(GameManager.getInstance().hasGame(groupInfo.gameId)){
                openButton.setText(TranslationManager.translate("打开游戏"));
                openButton.setOnClickListener(this);
            }else{
                openButton.setVisibility(View.GONE);
            }

            headerView = ShellApp.inflateLayout(LayoutRes.dj_pg_group_info_header);
            View checkbox = headerView.findViewById(ViewIds.dj_checkbox);
            checkBoxImage = (ImageView)checkbox.findViewById(ViewIds.checkbox_image);
            // The checkbox image and checkboxChecked both start from the saved notifyEnabled, so
            // the click handler's comparison starts equal.
            if(groupInfo.notifyEnabled){
                checkboxChecked = true;
                checkBoxImage.setImageResource(DrawableResources.checkbox_checked);
            }else{
                checkboxChecked = false;
                checkBoxImage.setImageResource(DrawableResources.checkbox_unchecked);
            }
            ((TextView)checkbox.findViewById(ViewIds.notice_title)).setText(TranslationManager.translate("游戏团消息提醒"));
            checkbox.setOnClickListener(this);
            // bulletin
            ((TextView)headerView.findViewById(ViewIds.bulletin_title)).setText(TranslationManager.translate("公告"));
            bulletinContent = (TextView)headerView.findViewById(ViewIds.bulletin_content);
            bulletinContent.setHint(TranslationManager.translate("没有团公告"));
            if(!StringUtil.isEmpty(groupInfo.bulletin)){
                bulletinContent.setText(groupInfo.bulletin);
            }
            // privacy
            ((TextView)headerView.findViewById(ViewIds.privacy_title)).setText(TranslationManager.translate("游戏团隐私"));
            privacyText = (TextView)headerView.findViewById(ViewIds.privacy_group);
            privacyContent = (TextView)headerView.findViewById(ViewIds.privacy_content);
            // false renders the privacy text without the confirmation dialog, which only code 19
            // requests after a successful change.
            updatePrivacy(false);
            // member count
            participantsTitle = ((TextView)headerView.findViewById(ViewIds.pg_info_participants));
            // The translated pattern carries a %d, so a group of 8 members shows the member-list
            // title with (8).
            participantsTitle.setText(String.format(TranslationManager.translate("团员列表(%d)"), groupInfo.getMemberCount()));
            participantsTitle.setEnabled(false);
            memberList.addHeaderView(headerView, null, false);

            footerView = ShellApp.inflateLayout(LayoutRes.dj_pg_group_info_footer);
            // add
            View infoAdd = footerView.findViewById(ViewIds.info_add);
            View divider_add = footerView.findViewById(ViewIds.info_divider);
            infoAdd.findViewById(ViewIds.rightlayout).setVisibility(View.GONE);
            ImageView sessionImage = (ImageView)infoAdd.findViewById(ViewIds.sessionImage);
            sessionImage.setImageResource(DrawableResources.ic_groupinfo_add);
            TextView sessionName = (TextView)infoAdd.findViewById(ViewIds.sessionName);
            sessionName.setText(TranslationManager.translate("添加成员"));
            infoAdd.findViewById(ViewIds.sessionNameSub).setVisibility(View.GONE);
            // Owner rights come from comparing the group's ownerId with the logged-in account id;
            // the same comparison gates privacy editing, rename, add and the member choice dialog.
            if(groupInfo.ownerId == AppConfig.getAccountId()){
                // only group owner can add or edit bulletin
                infoAdd.setVisibility(View.VISIBLE);
                divider_add.setVisibility(View.VISIBLE);
                infoAdd.setOnClickListener(this);
                headerView.findViewById(ViewIds.bulletin_layout).setOnClickListener(this);
            } else{
                infoAdd.setVisibility(View.GONE);
                divider_add.setVisibility(View.GONE);
            }
            // exit
            View infoExit = footerView.findViewById(ViewIds.info_exit);
            infoExit.findViewById(ViewIds.rightlayout).setVisibility(View.GONE);
            ImageView exitImage = (ImageView)infoExit.findViewById(ViewIds.sessionImage);
            exitImage.setImageResource(DrawableResources.ic_groupinfo_exit);
            TextView exitName = (TextView)infoExit.findViewById(ViewIds.sessionName);
            exitName.setText(TranslationManager.translate("退出游戏团"));
            infoExit.findViewById(ViewIds.sessionNameSub).setVisibility(View.GONE);
            infoExit.setOnClickListener(this);
            memberList.addFooterView(footerView, null, false);
        }
        // Setting the adapter only after the header and footer are added keeps the order older
        // ListViews need.
        memberList.setAdapter(memberAdapter);
        this.memberList.setOnItemClickListener(this);
        // Code 21 shows the tutorial only if it has not been marked finished, so posting it on
        // every rebuild shows it at most once per screen.
        if(openButton.getVisibility() == View.VISIBLE){
            // show the tutorial
            new CallbackTask(this, 21).post(null);
        }
    }

    /**
     * Renders the privacy label and description from chatType; when toast is true it also shows a
     * confirmation dialog describing the new setting, which code 19 uses after a successful
     * change.
     */
    private void updatePrivacy(boolean toast){
        if(privacyText == null){
            return;
        }
        // Both strings are chosen with the label so the dialog always describes the type that was
        // just rendered.
        String toastString = null;
        String dialogString = null;
        if(groupInfo.chatType == 1){
            privacyText.setText(TranslationManager.translate("公开团"));
            privacyContent.setText(TranslationManager.translate("公开团在游戏空间里所有人可见，并且任何人都可以直接加入。"));
            toastString = TranslationManager.translate("已修改为公开团");
            dialogString = TranslationManager.translate("提醒：公开团对所有人可见，并且任何人都可以直接加入");
        }else{
            privacyText.setText(TranslationManager.translate("私人团"));
            privacyContent.setText(TranslationManager.translate("需要通过验证才能加入私人团。"));
            toastString = TranslationManager.translate("已修改为私人团");
            dialogString = TranslationManager.translate("提醒：需要通过验证才能加入私人团");
        }
        if(toast){
            ShellApp.showConfirmDialog(this, toastString, dialogString, null, null);
        }
        // Only the owner gets a clickable, dropdown-styled label and the long description; for
        // others the click listener is removed so a group that changes owner cannot keep a stale
        // handler.
        if(AppConfig.getAccountId() == groupInfo.ownerId){
            privacyText.setOnClickListener(this);
            privacyText.setTextColor(getResources().getColor(ColorIds.pk_focused_bg_color));
            privacyText.setBackgroundResource(DrawableResources.bg_text_dropdown);
            privacyContent.setVisibility(View.VISIBLE);
        } else{
            privacyText.setTextColor(getResources().getColor(ColorIds.text_color_item_sub));
            privacyContent.setVisibility(View.GONE);
            privacyText.setBackgroundResource(0);
            privacyText.setOnClickListener(null);
        }
    }

    /**
     * Blocks the picker once the member count reaches the server limit; with a limit of 50, a
     * group of 50 gets the limit dialog and a group of 49 opens the picker.
     */
    private void openAddMember() {
        if(groupInfo.getMemberCount()>=ServerConfig.instance.groupMemberUpperLimit){
            ShellApp.showConfirmDialog(GroupInfoActivity.this, null, TranslationManager.translate("达到人数上限"), null, null);
        }else{
            Intent i = new Intent(GroupInfoActivity.this, SelectMulityContactActivity.class);
            i.putExtra("select_type", "SELECT_TYPE_ADD_GROUP_BUDDY");
            i.putExtra("name_group_holder_id", groupInfo.getGroupId());
            i.putExtra("game_id", groupInfo.gameId);
            // Request code 28752 is the one onActivityResult matches to send the picked members to
            // the group.
            startActivityForResult(i, 28752);
        }
    }


    /**
     * Logs the open-game event before launching, so the event is recorded even when the launch
     * fails.
     */
    final void openGame() {
        StatLoggers.getLoginLog().log(
                new StatEvent(21092).addString("game_id", groupInfo.gameId)
                .addLong("group_id", groupInfo.getGroupId()));
        // setUpdateTime is called only after the launch succeeds. A failed launch just shows a toast.
        if(!GameLauncher.launchGameApp(GroupInfoActivity.this, GameManager.getInstance().getGame(groupInfo.gameId), null, false)){
            Toast.makeText(this, TranslationManager.translate("打开失败"), Toast.LENGTH_SHORT).show();
        }else{
             GameManager.getInstance().getGame(groupInfo.gameId).setUpdateTime(groupInfo.getGroupId());
        }
    }

    /**
     * Returning null leaves the base activity's default action bar content in place.
     */
    @Override
    protected final  View getCustomActionView(){
        return null;
    }

    /**
     * Failure path for network requests sent with this activity as callback: type 69 posts code 20
     * (failure toast) and type 71 undoes the optimistic checkbox change.
     */
    @Override
    public final void onResult(int requestId, int requestType, int errorCode, TimedRequest request) {
        switch (requestType) {
        case 69:
            new CallbackTask(GroupInfoActivity.this, 20).post(null);
            break;
        case 71:
            ShellApp.showLongToast(TranslationManager.translate("失败"));
            // restore the checkbox to the saved state
            if(checkBoxImage != null && groupInfo != null){
                checkboxChecked = groupInfo.notifyEnabled;
                if(checkboxChecked){
                    checkBoxImage.setImageResource(DrawableResources.checkbox_checked);
                    break;
                }
                checkBoxImage.setImageResource(DrawableResources.checkbox_unchecked);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Success path for the same requests: type 69 posts code 19 and type 71 commits the toggle.
     */
    @Override
    public final void onResult(int requestId, int requestType, Object data, TimedRequest request) {
        switch (requestType) {
        case 69:
            new CallbackTask(GroupInfoActivity.this, 19).post(null);
            break;
        case 71:
            // The new value is only broadcast through ChatManager when toggleNotify reports a
            // change, so repeated successes with the same value send one flag.
            if(groupInfo.toggleNotify(checkboxChecked)){
                ChatManager.getInstance().sendFlag(groupInfo.chatId+"", checkboxChecked);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Central dispatcher for every integer code from CallbackTasks, ChoiceDialog choices and the
     * network listener; several flows span more than one code, such as leaving (1 then 9 or 10),
     * renaming (3 then 4 or 5) and clearing (6 then 7 then 8).
     */
    @Override
    public final void onResult(int result, Object data) {
        if (result == 1) {
            if( StringUtil.isNetworkAvailable()){
                // Code 9 fires after 2000 ms unless code 10 cancels it first, which puts a
                // two-second limit on waiting for the leave confirmation that arrives as event 34.
                pendingTask = new CallbackTask(GroupInfoActivity.this, 9);
                pendingTask.postDelayed(null, 2000L);
                showProgress(TranslationManager.translate("正在处理..."));
                groupInfo.requestDetails();
            } else{
                ShellApp.showShortToast(TranslationManager.translate("没有网络"));
            }
            // Logged whether or not the network is up; the event id depends on whether a pending
            // request (mode 3) or a membership is being left, and the entry string is the one
            // passed with code 1 ("b" from the footer, "m" from the menu).
            StatLoggers.getLoginLog().log(
                    new StatEvent(entryMode == 3 ? 21042 : 21039).addString("game_id", groupInfo.gameId)
                    .addLong("group_id", groupInfo.getGroupId()).addString("entry", (String) data));
        }
        else if (result == 2) {
            // Code 2 follows a chat-list update from onEvent and redraws privacy, member count and
            // members from the replaced groupInfo.
            updatePrivacy(false);
            participantsTitle.setText( String.format( TranslationManager.translate("团员列表(%d)"), groupInfo.getMemberCount() ) );
            memberAdapter.setItems(groupInfo.getSortedMembers());
        } else if (result == 11) {
            StringUtil.hideKeyboard(this);
        } else if ( result == 3 ) {
            StringUtil.hideKeyboard(this);
            // String.valueOf turns a null input into "null" rather than failing, and trimming
            // means a name of only spaces becomes empty and is rejected.
            pendingName = String.valueOf(data).trim();
            if(StringUtil.isEmpty(pendingName)){
                ShellApp.showShortToast(TranslationManager.translate("名字无效，请重试。"));
                return;
            }
            // An unchanged name sends nothing and shows nothing.
            if (groupInfo.name.equals(pendingName)) {
                return;
            } else {
                if(StringUtil.isNetworkAvailable()){
                    showProgress(TranslationManager.translate("正在处理..."));
                    long holderId = groupInfo.getGroupId();
                    String openName = pendingName;
                    String holderIdStr = String.valueOf(holderId);
                    // The request resends the current chatType and bulletin so only the name
                    // changes; its outcome arrives through GroupInfoNetListener as code 4 or 5.
                    new SetGroupChatProfileRequest(new GroupInfoNetListener(this), holderIdStr, openName, groupInfo.chatType, groupInfo.bulletin).send();
                }else{
                    ShellApp.showShortToast(TranslationManager.translate("没有网络"));
                }
            }
        } else if (result == 4) {
            hideProgress();
            // The name is applied locally only after success, then the title and menu are
            // refreshed to show it.
            groupInfo.name = pendingName;
            refreshActionBar();
            supportInvalidateOptionsMenu();
        } else if (result == 5) {
            hideProgress();
            ShellApp.showShortToast(TranslationManager.translate("失败"));
        } else if (result == 6) {
            // Clearing the conversation runs as three posted steps: show a blocking progress,
            // clear the messages in code 7, then hide the progress in code 8.
            showBlockingProgress(TranslationManager.translate("清空对话记录"));
            new CallbackTask(GroupInfoActivity.this, 7).post(null);
        } else if (result == 7) {
            MessageManager.getInstance().clearConversation(groupInfo.getGroupId());
            new CallbackTask(GroupInfoActivity.this, 8).post(null);
        } else if (result == 8) {
            hideProgress();
        } else if (result == 10) {
            // Cancels the pending timeout so a late code 9 finds pendingTask null and shows no
            // failure toast.
            if (pendingTask != null) {
                ShellApp.getInstance().removeDelayed(pendingTask);
                pendingTask = null;
            }
            hideProgress();
            // EXIT_DELETE tells the calling screen that this group was left.
            Intent i = new Intent();
            i.putExtra("EXIT_DELETE", true);
            setResult(RESULT_OK, i);
            finish();
        } else if (result == 9) {
            hideProgress();
            // A null pendingTask means code 10 already handled the leave, so only the progress is
            // hidden.
            if (pendingTask != null) {
                pendingTask = null;
                ShellApp.showLongToast(TranslationManager.translate("失败"));
            }
        } else if (result == 12) {
            // data is the member id passed to the ChoiceDialog built in onItemClick; the profile
            // is opened with request code 2003, which onActivityResult ignores.
            int boutId = (Integer) data;
            StatLoggers.getLoginLog().log(
                        new StatEvent(21090).addString(
                                "game_id", groupInfo.gameId).addLong("group_id", groupInfo.getGroupId()).addInt("target_id", boutId));
            {
                Intent i = new Intent(this, ProfileAcitivity.class);
                i.putExtra("EXT_HOLDER_ID", boutId);
                i.putExtra("EXT_ACTION_TYPE", 1);
                i.putExtra("EXT_ENTRY", 1);
                i.putExtra("EXT_FROM", "gamespace.group_info");
                startActivityForResult(i, 2003);
            }
        } else if (result == 13) {
            // Removes the chosen member; the replies handled here are 3004 (removed, with the
            // member id as data) and 3005 (failed).
            if (StringUtil.isNetworkAvailable()) {
                int boutId = (Integer) data;
                StatLoggers.getLoginLog().log(
                        new StatEvent(21091)
                                .addString("game_id", groupInfo.gameId)
                                .addLong("group_id", groupInfo.getGroupId()).addInt("target_id", boutId));
                showProgress(TranslationManager.translate("正在处理..."));
                ChatManager.getInstance().sendGroupAction(groupInfo.getGroupId(), boutId, this);
            } else {
                ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络。"), null, null);
            }
        } else if (result == 3006) {
            // 3006 and 3007 both reload the member list, so the view matches groupInfo even after
            // a failed invite.
            hideProgress();
            memberAdapter.setItems(groupInfo.getSortedMembers());
        } else if (result == 3007) {
            hideProgress();
            memberAdapter.setItems(groupInfo.getSortedMembers());
            ShellApp.showConfirmDialog(this, null, TranslationManager.translate("邀请失败。"), null, null);
        }else if(result == 3004){
            hideProgress();
            memberAdapter.setItems(groupInfo.getSortedMembers());
            // The removed member's display name falls back to an empty string when it cannot be
            // looked up.
            int removedId = ((Integer)data).intValue();
            ShellApp.showLongToast( String.format(TranslationManager.translate("%s已被移出本团。"), (ContactsManager.getInstance().getDisplayName(removedId, ""))));
        } else if (result == 3005) {
            hideProgress();
            ShellApp.showConfirmDialog(this, null, TranslationManager.translate("移出失败"), null, null);
        } else if (result == 14) {
            // Replaces this screen with the picker set up for creating a new group in the same
            // game.
            Intent i = new Intent(this, SelectMulityContactActivity.class);
            i.putExtra("select_type", "SELECT_TYPE_CREATE_GROUP");
            i.putExtra("game_id", groupInfo.gameId);
            startActivity(i);
            finish();
        }else if(result == 16){
            refreshActionBar();
        }else if(result == 17){
            // Only a chatType-2 group is switched to public, and only when getMemberInfoList is
            // empty; otherwise a dialog offers to handle the waiting requests first.
            if(groupInfo.chatType == 2){
                // change to public, only when no join requests are pending
                if(groupInfo.getMemberInfoList().isEmpty()){
                    showProgress(TranslationManager.translate("正在处理..."));
                    new SetGroupChatProfileRequest(GroupInfoActivity.this, String.valueOf(groupInfo.getGroupId()), groupInfo.name, 1, groupInfo.bulletin)
                    .startTimer(20000L);
                }else{
                    ShellApp.showConfirmDialogWithLabels(this, TranslationManager.translate("有未处理的加团申请"), TranslationManager.translate("处理后才能修改此设置项"), new GameNotifyClickListener(this), new GameInfoCancelListener(this), TranslationManager.translate("处理申请"), TranslationManager.translate("取消"));
                }
            }
            // The privacy choice is logged even when no change is sent, for example choosing
            // public for a group that is already public.
            StatLoggers.getLoginLog().log(
                    new StatEvent(21036).addString("game_id", groupInfo.gameId)
                    .addLong("group_id", groupInfo.getGroupId()).addInt("privacy", 1));
        }else if(result == 18){
            // The request keeps the current name and bulletin and sets chatType 2; its reply comes
            // back through the request-type callbacks and ends in code 19 or 20.
            if(groupInfo.chatType == 1){
                // change to private
                showProgress(TranslationManager.translate("正在处理..."));
                new SetGroupChatProfileRequest(GroupInfoActivity.this, String.valueOf(groupInfo.getGroupId()), groupInfo.name, 2, groupInfo.bulletin)
                .startTimer(20000L);
            }
            StatLoggers.getLoginLog().log(
                    new StatEvent(21036).addString("game_id", groupInfo.gameId)
                    .addLong("group_id", groupInfo.getGroupId()).addInt("privacy", 0));
        }else if(result == 19){
            hideProgress();
            // true shows the confirmation dialog for the privacy type now stored in
            // groupInfo.chatType.
            updatePrivacy(true);
        }else if(result == 20){
            hideProgress();
            Toast.makeText(this, TranslationManager.translate("设置失败，请稍后重试。"), Toast.LENGTH_SHORT).show();
        }else if(result == 21){
            // Tutorial number 2 is the one this screen shows; once the preference marks it
            // finished, code 21 does nothing.
            if(tutorialDialog == null && !PreferenceUtil.isTutorialFinished(this, 2)){
                tutorialDialog = new TutorialDialog(this, LayoutRes.pk_tutorial_group, new int[]{ViewIds.pk_tutorial_group_skip,ViewIds.pk_tutorial_group_bt}, tutorialClickListener);
                tutorialDialog.show();
            }
        }else if(result == 22){
            // Posted from the join button in mode 2 with the group as data; the invite is sent by
            // pin and game id, and the replies handled here are 3008 (joined) and 3010 (error
            // code).
            GroupChat group = (GroupChat) data;
            ChatManager.getInstance().sendGroupInvite(group.pin, group.gameId, this);
        }else if(result == 3008){
            hideProgress();
            GroupChat group = (GroupChat) data;
            // After joining, the same screen is reopened in the default member mode for the group
            // id and this one finishes, so the member layout is built from ChatManager's copy.
            Intent i = new Intent(this, GroupInfoActivity.class);
            i.putExtra("GROUP_HOLDER_ID", group.getGroupId());
            startActivity(i);
            setResult(RESULT_OK);
            finish();
        }else if(result == 3010){
            hideProgress();
            int error = ((Integer)data).intValue();
            // Known error codes get their own dialog and any other code is shown in a generic
            // message; for example 999 shows the generic failure text ending in [999].
            switch(error){
            case 807:
                ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你被拒绝加入游戏团。"), null, null);
                break;
            case 850:
                ShellApp.showConfirmDialog(this, null, TranslationManager.translate("团已不存在，请刷新重试。"), null, null);
                break;
            case 852:
                ShellApp.showConfirmDialog(this, null, TranslationManager.translate("游戏团已满，无法加入。"), null, null);
                break;
            case 853:
                ShellApp.showConfirmDialog(this, null, TranslationManager.translate("你已经是此游戏团的团员。"), null, null);
                break;
            case 855:
                // AppConfig.getUserType() also supplies the per-game group limit checked before
                // joining in onClick.
                ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType()), null, null);
                break;
            default:
                String errorString = String.format(TranslationManager.translate("加入游戏团失败，请稍后重试。[%d]"), error);
                ShellApp.showConfirmDialog(this, null, errorString, null, null);
                break;
            }
        }else if(result == 23){
            // Codes 23 and 24 come from events 65 and 64, which are only subscribed in mode 3.
            hideProgress();
            ShellApp.showConfirmDialog(this, null, TranslationManager.translate("撤销失败，请稍后重试。"), null, null);
        }else if(result == 24){
            hideProgress();
            finish();
        }else if(result == 25){
            // Rebuilds the whole layout, which relies on setupViews removing its previous header
            // and footer.
            setupViews();
        }
    }

    /**
     * Turns dispatcher events into posted codes so the screen work runs through onResult(int,
     * Object); which events arrive depends on the subscriptions made in onStart.
     */
    @Override
    public final void onEvent(Object subject, int event, Object... data) {
        if (event == 21) {
            ArrayList<ChatListItem> chatList = (ArrayList<ChatListItem>) data[0];
            boolean updated = false;
            // Only the first GroupChat with the same group id is taken, and code 2 is posted only
            // when one is found, so unrelated list updates leave the screen alone.
            for (ChatListItem chatItem : chatList) {
                if (chatItem instanceof GroupChat) {
                    GroupChat gc = (GroupChat) chatItem;
                    if (gc.getGroupId() == groupInfo.getGroupId()) {
                        groupInfo = gc;
                        updated = true;
                        break;
                    }
                }
            }
            if (updated) {
                CallbackTask task = new CallbackTask(GroupInfoActivity.this, 2);
                task.post(null);
            }
        } else if (event == 34) {
            long holderId = ((Long) data[0]).longValue();
            // A null groupInfo is treated as a match, so the leave completion (code 10) still
            // runs.
            if (groupInfo == null || groupInfo.getGroupId() == holderId) {
                new CallbackTask(GroupInfoActivity.this, 10).post(null);
            }
        } else if (event == 35 || event == 36) {
            long holderId = ((Long) data[0]).longValue();
            // Only reacts while a progress dialog is showing; in that case it hides it and posts
            // code 16 to refresh the action bar.
            if (groupInfo.getGroupId() == holderId && progressDialog != null && progressDialog.isShowing()) {
                hideProgress();
                new CallbackTask(GroupInfoActivity.this, 16).post(null);
            }
        } else if (event == 65) {
            new CallbackTask(GroupInfoActivity.this, 23).post(null);
        } else if (event == 64) {
            new CallbackTask(GroupInfoActivity.this, 24).post(null);
        } else if (event == 46) {
            new CallbackTask(GroupInfoActivity.this, 25).post(null);
        }
    }

    /**
     * groupInfo can be null here when the title is asked for before initViews resolves a group or
     * after it has finished the screen.
     */
    @Override
    protected final String getTitleText(){
        return groupInfo==null? "" : groupInfo.name;
    }

    @Override
    protected final String getSubtitle(){
        return groupInfo==null? super.getSubtitle() : String.format(TranslationManager.translate("团号：%s"), groupInfo.pin);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // A missing EXT_FROM defaults to 1, which takes the member-mode lookup by GROUP_HOLDER_ID.
        entryMode = getIntent().getIntExtra("EXT_FROM", 1);
        // Each entry mode resolves groupInfo in its own way, and any failure finishes the screen
        // before setContentView, so setupViews never runs with a null group.
        if(entryMode == 2){
            groupInfo = GameManager.getInstance().getCurrentRoom();
            if(groupInfo==null){
                finish();
                return;
            }
        } else{
            long holderId = getIntent().getLongExtra("GROUP_HOLDER_ID", -1L);
            if(entryMode == 3){
                // For a pending request the group is built from the JSON stored with the request;
                // a parse error leaves groupInfo null and the null check below finishes the
                // screen.
                String gameId = getIntent().getStringExtra("EXT_GAME_ID");
                GroupChatInfo requestInfo = GameManager.getInstance().findRequest(gameId, holderId);
                if(requestInfo==null){
                    finish();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(requestInfo.rawJson);
                    groupInfo = new GroupChat(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(groupInfo==null){
                    finish();
                    return;
                }
            }else{
                // A missing GROUP_HOLDER_ID passes -1 to the lookup; the screen only continues if
                // ChatManager returns a group.
                groupInfo = ChatManager.getInstance().getGroup(holderId);
                if (groupInfo == null) {
                    finish();
                    return;
                }
            }
        }
        setContentView(LayoutRes.dj_pg_group_info);
        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and the profile screen's request code 2003 are ignored.
        if (resultCode == RESULT_OK && requestCode != 2003) {
            if (requestCode == 28752) {
                showProgress(TranslationManager.translate("正在处理..."));
                // The picker returns member ids and names in two parallel lists, and both are
                // passed on to ChatManager with this activity as callback (codes 3006/3007).
                ArrayList<Integer> selected = data.getIntegerArrayListExtra("ON_SELELCT_MORE_PARTICIPANT_RESULT");
                ArrayList<String> selectedName = data.getStringArrayListExtra("ON_SELELCT_MORE_PARTICIPANT_RESULT_NAME");
                AppConfig.getInstance();
                ChatManager.getInstance().sendMemberList(groupInfo.getGroupId(), selected, selectedName, GroupInfoActivity.this);
            } else if (1 == requestCode) {
                Intent i = new Intent();
                i.putExtra("EXIT_SET_WALLPAPER", true);
                setResult(RESULT_OK, i);
                finish();
            } else if(2 == requestCode){
                // update bulletin
                bulletinContent.setText(groupInfo.bulletin);
            }
        }
    }

    /**
     * The chat button's action depends on entryMode: 0 closes, 2 joins, 3 withdraws the pending
     * request, and any other mode opens the group chat.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.pg_info_chat) {
            if(entryMode == 0){
                finish();
            }else if(entryMode == 2){
                // Before joining, the number of requests from GameManager for this game must be
                // below AppConfig.getUserType(); with a limit of 3 and 3 requests, the limit
                // dialog is shown instead.
                GroupChat game = groupInfo;
                if(!StringUtil.isNetworkAvailable()){
                    ShellApp.showConfirmDialog(this, TranslationManager.translate("没有网络"), TranslationManager.translate("请检查你的网络。"), null, null);
                }else if(GameManager.getInstance().countRequests(game.gameId)< AppConfig.getUserType()){
                    showProgress(TranslationManager.translate("正在处理..."));
                    // Posting code 22 with the group hands the invite off to onResult(int, Object)
                    // after the progress is shown.
                    new CallbackTask(GroupInfoActivity.this, 22).post(game);
                }else{
                    ShellApp.showConfirmDialog(this, null, String.format(TranslationManager.translate("你在一个游戏内最多加入%d个团。请先退出一个团再进行操作。"), AppConfig.getUserType()), null, null);
                }
            }else if(entryMode == 3){
                showProgress(TranslationManager.translate("正在处理..."));
                // The outcome of the withdraw arrives later as event 65 or 64, handled as codes 23
                // and 24.
                GameManager.getInstance().sendRoomInvite(groupInfo.getGroupId(), groupInfo.gameId);
            }else{
                StatLoggers.getLoginLog().log(
                        new StatEvent(21093).addString("game_id", groupInfo.gameId)
                        .addLong("group_id", groupInfo.getGroupId()));
                // Sets the group flag through ChatManager before the chat screen opens.
                ChatManager.getInstance().sendGroupFlag(groupInfo, true);
                Intent i = new Intent(this, ChatGroupActivity.class);
                i.putExtra("EXT_CHATROOM_ID", groupInfo.getGroupId());
                startActivity(i);
            }
        } else if (v.getId() == ViewIds.info_exit) {
            // Code 1 starts the leave flow; "b" records that it came from the footer button.
            new CallbackTask(GroupInfoActivity.this, 1).post("b");
        } else if (v.getId() == ViewIds.dj_checkbox) {
            // The image changes immediately; the saved notifyEnabled is only changed when request
            // type 71 succeeds.
            checkboxChecked = !checkboxChecked;
            if(checkboxChecked){
                checkBoxImage.setImageResource(DrawableResources.checkbox_checked);
            }else{
                checkBoxImage.setImageResource(DrawableResources.checkbox_unchecked);
            }
            StatLoggers.getLoginLog().log(
                    new StatEvent(21086).addString("game_id", groupInfo.gameId)
                    .addLong("group_id", groupInfo.getGroupId()).addInt("on", checkboxChecked?1:0));
            // A request is only sent when the new value differs from the saved one; tapping twice
            // returns to the saved value and the second tap sends nothing.
            if(checkboxChecked != groupInfo.notifyEnabled){
                new GroupChatSettingsRequest(this, ""+groupInfo.getGroupId(), checkboxChecked).startTimer(20000L);
            }
        } else if (v.getId() == ViewIds.pg_info_open) {
                openGame();
        } else if (v.getId() == ViewIds.info_add) {
            StatLoggers.getLoginLog().log(
                    new StatEvent(21088).addLong("group_id", groupInfo.getGroupId())
                    .addString("game_id", groupInfo.gameId).addString("entry", "b"));
            openAddMember();
        } else if(v.getId()== ViewIds.privacy_group){
            // The two options map to codes 17 (public) and 18 (private) in onResult(int, Object).
            ChoiceDialog dialog = new ChoiceDialog(this, null);
            dialog.show(this ,TranslationManager.translate("选择操作"), 
                    new String[]{TranslationManager.translate("公开团"), TranslationManager.translate("私人团")},
                    new int[]{17, 18});
        }else if(v.getId()== ViewIds.bulletin_layout){
            // Only reachable for the owner, since setupViews attaches this click listener only in
            // that case; request code 2 brings the bulletin back into view on return.
            StatLoggers.getLoginLog().log(
                    new StatEvent(21094).addString("game_id", groupInfo.gameId)
                    .addLong("group_id", groupInfo.getGroupId()));
            Intent i = new Intent(this, EditBulletinActivity.class);
            i.putExtra("EXT_GROUP_ID", groupInfo.getGroupId());
            startActivityForResult(i, 2);
        }
    }

    /**
     * Rename, add and leave menu items start the same flows as the screen controls, with "m" as
     * the logged entry.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.dj_menu_add) {
            StatLoggers.getLoginLog().log(
                    new StatEvent(21088).addLong("group_id", groupInfo.getGroupId())
                    .addString("game_id", groupInfo.gameId).addString("entry", "m"));
            openAddMember();
        } else if (item.getItemId() == ViewIds.dj_menu_rename) {
            StatLoggers.getLoginLog().log(
                    new StatEvent(21087).addString("game_id", groupInfo.gameId)
                    .addLong("group_id", groupInfo.getGroupId()));
            // InputDialog is used as a holder: its editText, default text, input type and click
            // listener are assembled into a plain AlertDialog here.
            InputDialog dialog = new InputDialog(this, groupInfo.name);
            String title = TranslationManager.translate("修改游戏团名称");
            String ok = TranslationManager.translate("确认");
            String cancel = TranslationManager.translate("取消");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle(title);
            dialog.editText = new EditText(this);
            dialog.editText.setSingleLine();
            // Names are capped at 20 characters while typing.
            dialog.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            if(dialog.defaultText != null){
                dialog.editText.setText(dialog.defaultText);
                AppConfig.setEmojiText(this, dialog.editText, dialog.defaultText.toString());
                dialog.editText.setSelection(dialog.editText.getText().length());
            }
            if(dialog.inputType != 0){
                dialog.editText.setInputType(dialog.inputType);
            }
            // The watcher is given this activity, which receives the dialog's result codes (3 with
            // the text, 11 for cancel) in onResult(int, Object).
            dialog.editText.addTextChangedListener(new InputTextWatcher(dialog, this));
            builder.setView(dialog.editText);
            builder.setPositiveButton(ok == null ? TranslationManager.translate("确定"):ok, dialog.clickListener);
            builder.setNegativeButton(cancel == null ? TranslationManager.translate("取消"):cancel, dialog.clickListener);
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.setOwnerActivity(this);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside
            // the dialog window.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            EditText input = dialog.editText;
            new CallbackTask(new GroupInfoEventListener(this), 0).post(null);
        } else if (item.getItemId() == ViewIds.dj_menu_quit) {
            new CallbackTask(GroupInfoActivity.this, 1).post("m");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Unsubscribes the same event sets that onStart subscribed for this entryMode.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(entryMode != 2 && entryMode != 3){
            MessageDispatcherFactory.getInstance().unsubscribe(21, this);
            MessageDispatcherFactory.getInstance().unsubscribe(34, this);
            MessageDispatcherFactory.getInstance().unsubscribe(35, this);
            MessageDispatcherFactory.getInstance().unsubscribe(36, this);
            MessageDispatcherFactory.getInstance().unsubscribe(46, this);
        }
        if(entryMode == 3){
            MessageDispatcherFactory.getInstance().unsubscribe(65, this);
            MessageDispatcherFactory.getInstance().unsubscribe(64, this);
        }
    }

    /**
     * Owners tapping another member get a choice dialog (codes 12 view, 13 remove); owners tapping
     * themselves and all non-owners go straight to the profile.
     */
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // the list header takes position 0
        UserInfo info = (UserInfo) memberAdapter
                .getItem(position - 1);
        if(groupInfo.ownerId == AppConfig.getAccountId()) {
            if(info.userId == AppConfig.getAccountId()) {
                StatLoggers.getLoginLog().log(
                        new StatEvent(21090)
                                .addString("game_id", groupInfo.gameId).addLong("group_id", groupInfo.getGroupId())
                                .addInt("target_id", info.userId));
                {   
                    Intent i = new Intent(this, ProfileAcitivity.class);
                    i.putExtra("EXT_HOLDER_ID", info.userId);
                    i.putExtra("EXT_ACTION_TYPE", 1);
                    i.putExtra("EXT_ENTRY", 1);
                    i.putExtra("EXT_FROM", "gamespace.group_info");
                    startActivityForResult(i, 2003);
                }
            } else {
                // The member id is passed to the ChoiceDialog and comes back as data with code 12
                // or 13.
                ChoiceDialog dialog = new ChoiceDialog(this, info.userId);
                dialog
                        .show(
                                this,
                                TranslationManager.translate("选择操作"),
                                new String[] {
                                        TranslationManager
                                                .translate("查看个人信息"),
                                        TranslationManager.translate("移出本团") },
                                new int[] {
                                        12,
                                        13 });
            }
        } else {
            StatLoggers.getLoginLog().log(
                    new StatEvent(21090)
                            .addString("game_id", groupInfo.gameId).addLong("group_id", groupInfo.getGroupId())
                            .addInt("target_id", info.userId));
            {   
                Intent i = new Intent(this, ProfileAcitivity.class);
                i.putExtra("EXT_HOLDER_ID", info.userId);
                i.putExtra("EXT_ACTION_TYPE", 1);
                i.putExtra("EXT_ENTRY", 1);
                i.putExtra("EXT_FROM", "gamespace.group_info");
                startActivityForResult(i, 2003);
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(MenuIds.dj_menu_group_info, menu);
        menu.findItem(ViewIds.dj_menu_rename).setTitle(TranslationManager.translate("修改游戏团名称"));
        menu.findItem(ViewIds.dj_menu_add).setTitle(TranslationManager.translate("添加成员"));
        menu.findItem(ViewIds.dj_menu_quit).setTitle(TranslationManager.translate("退出游戏团"));
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Mode 2 hides all three items; in other modes non-owners keep only the leave item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(entryMode == 2){
            menu.findItem(ViewIds.dj_menu_rename).setVisible(false);
            menu.findItem(ViewIds.dj_menu_add).setVisible(false);
            menu.findItem(ViewIds.dj_menu_quit).setVisible(false);
        }else{
            if(groupInfo!=null){
                if(groupInfo.ownerId != AppConfig.getAccountId()){
                    menu.findItem(ViewIds.dj_menu_rename).setVisible(false);
                    menu.findItem(ViewIds.dj_menu_add).setVisible(false);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Event subscriptions depend on entryMode, which initViews has already read: the member layout
     * listens for list, leave, progress and rebuild events (21, 34, 35, 36, 46), and a pending
     * request listens for its outcome (65, 64).
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(entryMode != 2 && entryMode != 3){
            MessageDispatcherFactory.getInstance().subscribe(21,GroupInfoActivity.this);
            MessageDispatcherFactory.getInstance().subscribe(34,GroupInfoActivity.this);
            MessageDispatcherFactory.getInstance().subscribe(35,GroupInfoActivity.this);
            MessageDispatcherFactory.getInstance().subscribe(36,GroupInfoActivity.this);
            MessageDispatcherFactory.getInstance().subscribe(46,GroupInfoActivity.this);
        }
        if(entryMode == 3){
            MessageDispatcherFactory.getInstance().subscribe(65,GroupInfoActivity.this);
            MessageDispatcherFactory.getInstance().subscribe(64,GroupInfoActivity.this);
        }
    }

}
