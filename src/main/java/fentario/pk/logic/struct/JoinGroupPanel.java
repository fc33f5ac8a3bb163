/*
 * Lets the user look up a group by its number, then open it or join it. The search button stays
 * disabled until JoinGroupTextWatcher sees text. A click starts a GroupChatProfilesRequest, kept
 * in searchTask, whose answers arrive in the four-argument onResult methods. Those only repost the
 * outcome through CallbackTask under code 2000 (found) or 2001 (failed or missing), handled in
 * onResult(what, object). There the panel checks the game and local membership, then opens another
 * panel or shows an alert whose buttons come back as codes 2002 and 2003.
 */
package fentario.pk.logic.struct;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import fentario.mchatcore.LayoutRes;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.ViewIds;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.request.GroupChatProfilesRequest;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.stat.StatEvent;
import fentario.mchatcore.stat.StatLoggers;
import fentario.mchatcore.util.TranslationManager;
import fentario.pk.logic.report2.GameInfo;
import fentario.pk.logic.report2.GameManager;

public final class JoinGroupPanel extends BasePkSettingView implements ResponseCallback
{
    /**
     * Package-private so JoinGroupTextWatcher can enable or disable it as the input changes.
     */
    Button searchButton;
    private EditText groupIdInput;
    /**
     * Copied from gameInfo at construction; used to check that a found group belongs to this game,
     * and in stat events.
     */
    private String gameId;

    public JoinGroupPanel(PanelHost host, Context context, GameInfo gameInfo)
    {
        super(host, context, 1286, gameInfo);
        rootView = ShellApp.inflateLayout(LayoutRes.pk_floating_join);
        View titleLayout = rootView.findViewById(ViewIds.actionbar);
        titleLayout.findViewById(ViewIds.titlelayout).setOnClickListener(this);
        TextView titletextView = (TextView) titleLayout.findViewById(ViewIds.title);
        final String titleString = TranslationManager.translate("搜团号");
        titletextView.setText(titleString);

        titleLayout.findViewById(ViewIds.rightimage).setVisibility(View.GONE);

        gameId = gameInfo.gameId;
        searchButton = (Button) rootView.findViewById(ViewIds.pk_search);
        // Starts disabled because the input starts empty; only the text watcher turns it on.
        searchButton.setEnabled(false);
        searchButton.setOnClickListener(this);
        searchButton.setText(TranslationManager.translate("搜索"));
        groupIdInput = (EditText) rootView.findViewById(ViewIds.input_edittext);
        groupIdInput.setHint(TranslationManager.translate("输入团号"));
        groupIdInput.addTextChangedListener(new JoinGroupTextWatcher(this));
    }

    @Override
    public void refreshSettings()
    {

    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Focus is requested on every show, not only the first, so the group number field is ready
        // for typing each time the panel appears.
        groupIdInput.setFocusable(true);
        groupIdInput.setFocusableInTouchMode(true);
        groupIdInput.requestFocus();
    }

    @Override
    public void releaseAudio()
    {
        // Releases the request started by the most recent search click, if there was one.
        if(searchTask != null)
            searchTask.release();
    }

    @Override
    public void onResult(int id, int reqType, int result, TimedRequest request)
    {
        // 70: group chat profiles request
        if (reqType == 70)
        {
            // An integer result for type 70 is treated as a failure code and posted non-null, so
            // case 2001 shows it in brackets; a result of 5, for example, shows the search-failed
            // text followed by " [5]".
            CallbackTask callbackTask = new CallbackTask(this, 2001);
            callbackTask.post(result);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(int id, int reqType, Object result, TimedRequest request)
    {
        if (reqType == 70)
        {
            ArrayList<GroupChat> sessions = (ArrayList<GroupChat>) result;
            // A null or empty list means no group has that number; posting null makes case 2001
            // show the "does not exist" text with the typed number instead of a code.
            if (sessions == null || sessions.size() <= 0)
            {
                CallbackTask callbackTask = new CallbackTask(this, 2001);
                callbackTask.post(null);
            }
            else
            {
                // Only the first profile is used; any further entries are ignored.
                GroupChat session = sessions.get(0);
                CallbackTask callbackTask = new CallbackTask(this, 2000);
                callbackTask.post(session);
            }
        }
    }

    @Override
    public void onResult(int what, Object object)
    {
        switch (what)
        {
        case 2001: // search failed
            host.refresh();
            if (object != null)
            {
                host.showAlert(TranslationManager.translate("搜索失败！") + " [" + object.toString() + "]", null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[] {});
            }
            else
            {
                host.showAlert(String.format(TranslationManager.translate("团号%s不存在，请重新输入。"), groupIdInput.getText().toString()), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[] {});
            }
            break;
        case 2000: // search succeeded
            host.refresh();
            GroupChat session = (GroupChat) object;
            // A group that was found is still rejected when hasEqualGame says its gameId does not
            // match the current game.
            if(!GameManager.getInstance().getGame(gameId).hasEqualGame(session.gameId)){
                host.showAlert(String.format(TranslationManager.translate("在当前游戏中找不到团号%s，请重新输入"),
                    groupIdInput.getText().toString()), null, new String[] { TranslationManager.translate("确定") }, null, null, new Object[] {});
            } else {
                // Membership is judged only by whether ChatManager already holds a group with this
                // id.
                boolean joined = ChatManager.getInstance().getGroup(session.getGroupId()) != null;
                if (joined)
                {
                    // The session goes in the alert's extra argument array, which cases 2002 and
                    // 2003 receive back as object and read from index 0.
                    host.showAlert(TranslationManager.translate("你已经是此游戏团的团员。"), null, new String[] { TranslationManager.translate("开始对话"), TranslationManager.translate("取消") }, new int[] { 2002, 2003 }, this, new Object[] { session });
                }
                else
                {
                    Bundle b = new Bundle();
                    b.putInt("EXT_TYPE", 0);
                    host.getRootPanel().openPanel(4, b, session);
                }
            }
            break;
        case 2002: // start chat
            // object is the Object[] passed to showAlert in case 2000, so params[0] is the found
            // session.
            Object[] params = (Object[]) object;
            GroupChat group = (GroupChat) params[0];

            Bundle b = new Bundle();
            b.putLong("EXT_CHATROOM_ID", group.getGroupId());
            host.getRootPanel().openPanel(2, b);
            StatLoggers.getLoginLog().log(new StatEvent(21564).addString("game_id", group.gameId).addLong("group_id", group.getGroupId()));
            break;
        case 2003: // cancel
            Object[] params2 = (Object[]) object;
            GroupChat group2 = (GroupChat) params2[0];
            StatLoggers.getLoginLog().log(new StatEvent(21565).addString("game_id", group2.gameId).addLong("group_id", group2.getGroupId()));
            break;
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == ViewIds.titlelayout)
        {
            // back to previous
            if (host != null)
            {
                host.onBack();
            }
        }
        else if (view.getId() == ViewIds.pk_search)
        {
            host.showLoading(TranslationManager.translate("正在搜索..."));
            // The typed text is sent unchanged; it is never empty here because the button is
            // disabled while the input is empty.
            searchTask = new GroupChatProfilesRequest(this, groupIdInput.getText().toString());
            searchTask.startTimer(20 * 1000);
            StatLoggers.getLoginLog().log(new StatEvent(21560).addString("game_id", gameId));
        }
    }

    @Override
    public void onEvent(Object obj, int msgId, Object... msgArgs)
    {

    }

    /**
     * Replaced on every search click, so releaseAudio only reaches the latest request.
     */
    private GroupChatProfilesRequest searchTask;
}
