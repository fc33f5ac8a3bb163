/*
 * Asks for the online status of the members of one group chat, given by the id passed in. The
 * request body is built once and cached, so getPath signs the same string that getText returns.
 * parse returns the group chat id together with a list of Bundles, one per status entry, each
 * holding userId, isOnline, gameId and gameName. It returns null for an empty or malformed body.
 */
package fentario.pk.logic.report;

import android.os.Bundle;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStatusTask extends TimedRequest {

    private static final String TAG = OnlineStatusTask.class.getSimpleName();
    private String groupChatId;
    /**
     * Cached JSON body. It stays null after a JSONException, so the next getText call tries to
     * build it again.
     */
    private String cachedBody;

    /**
     * @param groupChatId 统计群天在线的ID
     */
    public OnlineStatusTask(ResponseCallback callback, String groupChatId) {
        super(callback, 96);

        this.groupChatId = groupChatId;
    }

    @Override
    public byte getKind() {
        return 1;
    }

    @Override
    public String getText() {

        if (StringUtil.isEmpty(cachedBody)) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("userId", AppConfig.getAccountId());
                jsonObj.put("groupChatId", groupChatId);
                cachedBody = jsonObj.toString();
                AppConfig.isTestMode();
            }
            catch (JSONException e) {
                e.printStackTrace();
                cachedBody = null;
            }
        }

        // Returns an empty string rather than null when building failed.
        return cachedBody == null ? "" : cachedBody;
    }

    @Override
    public String getPath() {
        String onlineStatusPath = "groupChat/getOnlineStatus";
        final String p = onlineStatusPath + "?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return p;
    }

    @Override
    public Object parse(byte[] body) {
        String s = StringUtil.bytesToString(body);
        Object result = null;
        
        if (!StringUtil.isEmpty(s)) {
            ArrayList list = new ArrayList();
            AppConfig.isTestMode();

            try {
                JSONObject jsonObj = new JSONObject(s);

                JSONArray jsonAry = jsonObj.optJSONArray("onlineStatus");
                if (jsonAry != null) {
                    for (int i = 0; i < jsonAry.length(); ++i) {
                        JSONObject jsonObject = jsonAry.optJSONObject(i);
                        // Non-object entries are skipped instead of failing the whole reply.
                        if (jsonObject != null) {
                            Bundle bundle = new Bundle();
                            
                            final int userId = jsonObject.optInt("userId");
                            // Any nonzero isOnline counts as online; a missing key reads as 0,
                            // which means offline.
                            final boolean isOnline = jsonObject.optInt("isOnline") != 0;
                            final String gameId = jsonObject.optString("gameId");
                            final String gameName = jsonObject.optString("gameName");
                            
                            bundle.putInt("userId", userId);
                            bundle.putBoolean("isOnline", isOnline);
                            bundle.putString("gameId", gameId);
                            bundle.putString("gameName", gameName);
                            
                            list.add(bundle);
                        }
                    }
                }
                
                // Pairs the list with the requested group chat id as a String. A reply without an
                // onlineStatus array still yields an empty list here.
                result = new Object[]{groupChatId, list};
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Parses the constructor's id as a decimal long, so "123" gives 123L; a null or non-numeric id
     * throws NumberFormatException.
     */
    public final long getGroupChatIdLong() {
        return Long.parseLong(groupChatId);
    }
}
