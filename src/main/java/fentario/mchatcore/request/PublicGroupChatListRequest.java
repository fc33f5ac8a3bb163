/*
 * Fetches one page of public group chats for a game id and a filter string, 20 chats per page.
 * getText builds the body anew on every call, getPath signs it, and parse returns a list of
 * GroupChat objects, or null when the response is not valid JSON.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.GroupChat;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicGroupChatListRequest extends TimedRequest {

    public PublicGroupChatListRequest(ResponseCallback listener, String gameId, String filter, int pn) {
        // Page 0 passes 88 to the superclass, and every other page passes 89.
        super(listener, pn == 0 ? 88 : 89);
        this.filter = filter;
        this.gameId = gameId;
        this.pageNumber = pn;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        // A missing "groupChatList" gives an empty list. A JSONException, for example from a body
        // that is not JSON, gives null.
        List groupChatList = null;
        String result = StringUtil.bytesToString(cntAry);
        AppConfig.isTestMode();
        try {
            groupChatList = new ArrayList();
            JSONArray groupChats = new JSONObject(result).optJSONArray("groupChatList");
            if (groupChats != null) {
                for (int i = 0; i < groupChats.length(); i++) {
                    GroupChat groupChat = new GroupChat(groupChats.optJSONObject(i));
                    groupChatList.add(groupChat);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            groupChatList = null;
        }
        return groupChatList;
    }

    @Override
    public final String getPath() {
        String url = "groupChat/getPublicGroupChatList" + "?" + "sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return url;
    }

    @Override
    public final String getText() {
        // result starts as "", so a JSONException yields an empty body rather than null.
        String result = "";
        try {
            JSONObject jsObj = new JSONObject();
            jsObj.put("userId", AppConfig.getAccountId());
            jsObj.put("gameId", this.gameId);
            jsObj.put("filter", this.filter);
            // The page size of 20 is fixed here and is not stored in a field.
            jsObj.put("sz", 20);
            jsObj.put("pn", this.pageNumber);
            result = jsObj.toString();
            AppConfig.isTestMode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private int pageNumber = 0;
    private String gameId;
    private String filter;
    private static final String TAG = PublicGroupChatListRequest.class.getSimpleName();
}
