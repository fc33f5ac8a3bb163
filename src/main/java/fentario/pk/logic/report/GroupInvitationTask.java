/*
 * Fetches group chats the account is invited to, along with group chat applications, using a
 * signed JSON body that holds only the user id. parse turns each invitation entry into a
 * ChatMessage and each application entry into a GroupChatInfo, and marks both as selected. It
 * returns a two-element array with invitations first and applications second; either list may be
 * empty.
 */
package fentario.pk.logic.report;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.ChatMessage;
import fentario.mchatcore.feed.GroupChatInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取待邀请的群聊
 */
public class GroupInvitationTask extends TimedRequest {

    private static final String TAG = GroupInvitationTask.class.getSimpleName();

    public GroupInvitationTask(ResponseCallback c) {
        super(c, 86);
    }

    @Override
    public byte getKind() {
        return 1;
    }
    
    @Override
    public String getText() {
        String s = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("userId", AppConfig.getAccountId());
            s = jsonObj.toString();
            AppConfig.isTestMode();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string on JSONException; getPath signs whatever this returns.
        return s;
    }

    @Override
    public String getPath() {
        String invitationsPath = "groupChat/getGroupChatInvitations";
        final String p = invitationsPath + "?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return p;
    }

    @Override
    public Object parse(byte[] body) {
        String s = StringUtil.bytesToString(body);
        AppConfig.isTestMode();
        
        ArrayList groupChatInvitations = new ArrayList();
        ArrayList groupChatApplications = new ArrayList();

        try {
            JSONObject jsonObj = new JSONObject(s);
            {
                JSONArray jsonAry = jsonObj.optJSONArray("groupChatInvitations");
                if (jsonAry != null) {
                    for (int i = 0; i < jsonAry.length(); i++) {
                        JSONObject obj = jsonAry.optJSONObject(i);

                        // Every field is read with a default, so a missing key gives 0 or an empty
                        // string instead of an error.
                        final long groupChatId = obj.optLong("groupChatId");
                        final int inviterId = obj.optInt("inviterId");
                        final String inviterName = obj.optString("inviterName");
                        final String groupChatName = obj.optString("groupChatName");
                        final String gameId = obj.optString("gameId");
                        final String avatar = obj.optString("avatar");
                        final String link = obj.optString("link");
                        final String name = obj.optString("name");
                        final long time = obj.optLong("time");
                        final String groupChatPin = obj.optString("groupChatPin");
                        // groupChatPin becomes the priority. Empty means 0; otherwise it is parsed
                        // as a decimal int, so "3" gives 3. A non-numeric pin throws
                        // NumberFormatException, which is not caught here.
                        final int priority = StringUtil.isEmpty(groupChatPin) ? 0 : Integer.parseInt(groupChatPin);
                        
                        ChatMessage msg = new ChatMessage(groupChatId, inviterId, inviterName, groupChatName, gameId, avatar, link, name, time, priority);
                        // Every parsed invitation starts out selected.
                        msg.setSelected(true);

                        groupChatInvitations.add(msg);
                    }
                }
            }
            
            {
                JSONArray jsonAry = jsonObj.optJSONArray("groupChatApplications");
                if (jsonAry != null) {
                    for (int i = 0; i < jsonAry.length(); i++) {
                        JSONObject obj = jsonAry.optJSONObject(i);
                        
                        GroupChatInfo groupChatInfo = new GroupChatInfo();
                        // The entry is turned back into text because parseJson takes a JSON
                        // string.
                        groupChatInfo.parseJson(obj.toString());
                        groupChatInfo.setSelected(true);
                        
                        groupChatApplications.add(groupChatInfo);
                    }
                }
            }
        }
        catch (JSONException e) {
            // On malformed JSON both lists keep whatever was parsed before the error, and the
            // array is still returned, never null.
            e.printStackTrace();
        }
        return new Object[] {groupChatInvitations, groupChatApplications};
    }
}
