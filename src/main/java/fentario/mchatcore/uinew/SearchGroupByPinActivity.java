/*
 * Finds a group chat by its pin for the game given in the "_game_id" extra. A click first scans
 * the locally known groups; a match in the same game opens SearchGroupByPinResultActivity with the
 * group id, and if no local group matches, a GroupChatProfilesRequest asks the server. Server
 * replies arrive through the two ResponseCallback methods, which repost them through CallbackTask
 * as 2000 (group found) or 2001 (not found, or an error value), and the ResultCallback method
 * handles both. A group found on the server is passed on as the request's JSON rather than an id.
 */
package fentario.mchatcore.uinew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.request.GroupChatProfilesRequest;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameManager;

public class SearchGroupByPinActivity extends BaseActivityNew implements View.OnClickListener, ResultCallback, ResponseCallback {
    /**
     * Latest server query; the 2000 branch reads its groupChatJson, so it must be the request that
     * produced that result.
     */
    private GroupChatProfilesRequest pinQuery;
    private String gameId;

    @Override
    protected final View getCustomActionView() {
        return null;
    }

    Button joinButton;
    private EditText groupIdInput;

    @Override
    public final void onResult(int status, int resultCode, int maxRating, TimedRequest req) {
        switch (resultCode) {
            case 70:
                new CallbackTask(this, 2001).post(maxRating);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResult(int status, int resultCode, Object resultData, TimedRequest req) {
        switch (resultCode) {

            case 70:
                ArrayList profileList = (ArrayList) resultData;
                // Only the first profile is used; a null or empty list becomes 2001 with no value,
                // meaning the pin doesn't exist.
                if ((null != profileList) && (profileList.size() > 0)) {
                    GroupChat toShowGroup = (GroupChat) profileList.get(0);
                    new CallbackTask(this, 2000).post(toShowGroup);
                } else {
                    new CallbackTask(this, 2001).post(null);
                }
                break;
        }
    }

    @Override
    public final void onResult(int flag, Object res) {
        switch (flag) {
            case 2000:
                hideProgress();
                GroupChat groupChat = (GroupChat) res;
                // A group from another game isn't opened; the user is told the pin isn't in the
                // current game.
                if (GameManager.getInstance().getGame(gameId).hasEqualGame(groupChat.gameId)) {
                    Intent i = new Intent(this, SearchGroupByPinResultActivity.class);
                    i.putExtra("_group_json", pinQuery.groupChatJson);
                    startActivity(i);
                } else {
                    ShellApp.showConfirmDialog(this, null, String.format(fentario.mchatcore.util.TranslationManager.translate("在当前游戏中找不到团号%s，请重新输入"),
                            groupIdInput.getText().toString()), null, null);
                }
                break;
            case 2001:
                hideProgress();
                // A non-null value is an error detail such as the int from the other onResult;
                // null means no such pin.
                if (res != null) {
                    ShellApp.showConfirmDialog(this, null, fentario.mchatcore.util.TranslationManager.translate("搜索失败！") + " [" + res.toString() + "]", null, null);
                } else {
                    ShellApp.showConfirmDialog(this, null, String.format(fentario.mchatcore.util.TranslationManager.translate("团号%s不存在，请重新输入。"),
                            groupIdInput.getText().toString()), null, null);
                }
                break;
        }
    }

    @Override
    protected final void initViews(Bundle b) {
        gameId = getIntent().getStringExtra("_game_id");
        setContentView(fentario.mchatcore.LayoutRes.pk_pg_join_group);
        groupIdInput = ((EditText) findViewById(fentario.mchatcore.ViewIds.input_goupd_id));
        joinButton = ((Button) findViewById(fentario.mchatcore.ViewIds.join));
        groupIdInput.setHint(fentario.mchatcore.util.TranslationManager.translate("输入团号"));
        joinButton.setText(fentario.mchatcore.util.TranslationManager.translate("查找"));
        joinButton.setEnabled(false);
        joinButton.setOnClickListener(this);
        groupIdInput.addTextChangedListener(new PinSearchTextWatcher(this));
    }


    @Override
    protected final String getTitleText() {
        return fentario.mchatcore.util.TranslationManager.translate("搜团号");
    }

    @Override
    public void onClick(View v) {
        if (StringUtil.isNetworkAvailable()) {
            String inputGroupId = groupIdInput.getText().toString();
            boolean isGroupExist = false;
            GroupChat existGroup = null;
            // Every item in the sorted group list is cast to GroupChat, so the list must hold only
            // group chats; the pin comparison is exact.
            Iterator iterator = ChatManager.getInstance().getSortedGroups(false).iterator();
            while (iterator.hasNext()) {
                ChatListItem item;
                item = (ChatListItem) iterator.next();
                GroupChat gc = (GroupChat)item;
                if (inputGroupId.equals(gc.pin)) {
                    existGroup = (GroupChat) item;
                    isGroupExist = true;
                    break;
                }
            }
            if (isGroupExist) {
                if (GameManager.getInstance().getGame(gameId).hasEqualGame(existGroup.gameId)) {
                    Intent i = new Intent(this, SearchGroupByPinResultActivity.class);
                    i.putExtra("_group_id", existGroup.getGroupId());
                    startActivity(i);
                } else {
                    ShellApp.showConfirmDialog(this, null, String.format(fentario.mchatcore.util.TranslationManager.translate("在当前游戏中找不到团号%s，请重新输入"),
                            groupIdInput.getText().toString()), null, null);
                }
            } else {
                // The progress shown here is hidden in both the 2000 and 2001 branches.
                showProgress(fentario.mchatcore.util.TranslationManager.translate("正在处理..."));
                // Each click without a local match builds a new request, started with a 20000 ms
                // timer, and replaces pinQuery.
                pinQuery = new GroupChatProfilesRequest(this, groupIdInput.getText().toString());
                pinQuery.startTimer(20000L);
                StatLoggers.getLoginLog().log(new StatEvent(21032).addString("game_id", gameId));
            }

        } else {
            // Offline, nothing is searched; only a dialog is shown.
            ShellApp.showConfirmDialog(this,
                    fentario.mchatcore.util.TranslationManager.translate("没有网络"),
                    fentario.mchatcore.util.TranslationManager.translate("请检查你的网络连接。"),
                    new PinSearchDialogListener(this),
                    null);
        }
    }
}
