/*
 * Searches group chats by name for the current account, 20 at a time, and parses the reply into a
 * list of GroupChat objects. The page number chooses the value passed to the superclass: 91 for
 * page 0 and 92 for any other page. getPath signs the body from getText, which is rebuilt on every
 * call.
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

public class SearchGroupChatRequest extends TimedRequest  {
    private static final String TAG = SearchGroupChatRequest.class.getSimpleName();
    private int page = 0;
    private String text;
    private String gameId;

    public SearchGroupChatRequest(ResponseCallback listener, int page, String keyword, String gameId) {
        super(listener, (page == 0) ? 91 : 92);
        this.page = page;
        this.text = keyword;
        this.gameId = gameId;
    }

    @Override
    public final byte getKind() {
        return 1;
    }

    @Override
    public final Object parse(byte[] bytes) {
        // The returned list is never null: malformed JSON or a missing "groupChatList" gives an
        // empty list, and entries that are not objects are skipped. Only JSONException is caught
        // here, so other exceptions propagate.
        List groupChats = new ArrayList();
        try {
            String s = StringUtil.bytesToString(bytes);
            AppConfig.isTestMode();
            JSONObject j = new JSONObject(s);
            JSONArray ar = j.optJSONArray("groupChatList");
            if (null != ar) {
                for (int i = 0; i < ar.length(); i++) {
                    JSONObject obj = ar.optJSONObject(i);
                    if (null != obj) groupChats.add(new GroupChat(obj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupChats;
    }

    @Override
    public final String getPath() {
        String path = "groupChat/searchGroupChatByName?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return path;
    }

    @Override
    public final String getText() {
        // Starts as an empty string, so a JSONException yields "" instead of null. For page 2 and
        // keyword "abc", the body holds "text":"abc","type":1,"sz":20,"pn":2 along with userId and
        // gameId.
        String text = "";
        try {
            JSONObject j = new JSONObject();
            j.put("userId", AppConfig.getAccountId());
            j.put("text", this.text);
            j.put("gameId", gameId);
            j.put("type", 1);
            j.put("sz", 20);
            j.put("pn", this.page);
            text = j.toString();
            AppConfig.isTestMode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }
}
