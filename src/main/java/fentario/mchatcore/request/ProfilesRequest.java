/*
 * Fetches user profiles for a list of ids, sending each id with a timestamp. getText caches a body
 * holding the account id and the two lists as parallel arrays, and getPath signs that body. parse
 * returns a list of UserInfo objects. The ResultCallback given at construction is kept in a public
 * field for callers.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.UserInfo;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ProfilesRequest extends TimedRequest {
    public boolean isLoaded;
    public ResultCallback listener;
    private String cachedBody;
    private List requestIds;
    private List timestamps;

    public ProfilesRequest(List requestIds, List timestamps, ResponseCallback rcb, ResultCallback listener) {
        super(rcb, 13);
        this.timestamps = timestamps;
        this.requestIds = requestIds;
        this.listener = listener;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        List userProfiles = new ArrayList();
        // A null or empty body yields an empty list, never null.
        if (cntAry == null || cntAry.length <= 0) {
            return userProfiles;
        }
        // Any exception stops parsing and returns the profiles read so far. For example, a
        // malformed entry at index 3 returns the first three.
        try {
            JSONObject jContent = new JSONObject(StringUtil.bytesToString(cntAry));
            AppConfig.isTestMode();
            JSONArray profileArray = jContent.optJSONArray("profiles");
            if (profileArray != null && profileArray.length() > 0) {
                for (int i = 0; i < profileArray.length(); i++) {
                    UserInfo info = new UserInfo(profileArray.getJSONObject(i));
                    userProfiles.add(info);
                }
            }
        } catch (Exception e) {
        }
        return userProfiles;
    }

    @Override
    public final String getPath() {
        return "profile/getProfiles" + "?" + "sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public final String getText() {
        // The lists are read only on the first call, because the body is then cached.
        if (cachedBody == null) {
            JSONStringer jsonStringer = new JSONStringer();
            try {
                jsonStringer.object().key("userId").value(AppConfig.getAccountId());
                // Ids and timestamps are separate arrays paired by index. The two lists are not
                // checked to have the same length.
                JSONStringer requestIdJson = jsonStringer.key("requestIds").array();
                for (int i = 0; i < requestIds.size(); i++) {
                    requestIdJson.value(requestIds.get(i));
                }
                requestIdJson.endArray();
                JSONStringer timestampJson = jsonStringer.key("timestamps").array();
                for (int i = 0; i < timestamps.size(); i++) {
                    timestampJson.value(timestamps.get(i));
                }
                timestampJson.endArray();
                jsonStringer.endObject();
                cachedBody = jsonStringer.toString();
            } catch (JSONException e) {
                // On a JSONException cachedBody stays null, so getText returns null and the next
                // call tries again.
                e.toString();
                AppConfig.isTestMode();
            }
        }
        return cachedBody;
    }
}
