/*
 * Fetches one page of recommended users, 20 per request, starting at a cursor string. The body is
 * built once and cached, so getPath signs exactly the text that getText returns. parse turns each
 * entry into a UserInfo and stores the reply's cursor in the public nextCursor field.
 */
package fentario.pk.logic.report;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendListTask extends TimedRequest {

    /**
     * Set by parse from the reply's "it" key; it is an empty string when the key is absent.
     */
    public String nextCursor;
    private String cachedBody;
    private String cursor;
    private int pageSize = 20;

    public RecommendListTask(ResponseCallback callback, String cursor) {
        super(callback, 95);
        this.cursor = cursor;
        pageSize = 20;
    }

    @Override
    public byte getKind() {
        return 1;
    }

    @Override
    public String getText() {

        // Built only while cachedBody is null. If a JSONException leaves it null, getText returns
        // null.
        if (this.cachedBody == null) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("userId", AppConfig.getAccountId());
                jsonObj.put("sz", pageSize);
                // A null cursor is sent as an empty string.
                jsonObj.put("it", cursor == null ? "" : cursor);
                this.cachedBody = jsonObj.toString();
                AppConfig.isTestMode();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this.cachedBody;
    }

    @Override
    public String getPath() {
        String getRecommendListPath = "friends/getRecommendList";
        final String p = getRecommendListPath + "?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return p;
    }

    @Override
    public Object parse(byte[] body) {
        ArrayList list = new ArrayList();
        try {
            String s = StringUtil.bytesToString(body);
            AppConfig.isTestMode();

            JSONObject jsonObj = new JSONObject(s);

            JSONArray jsonAry = jsonObj.optJSONArray("recommendList");
            if (jsonAry != null && jsonAry.length() > 0) {
                for (int i = 0; i < jsonAry.length(); i++) {
                    JSONObject obj = jsonAry.optJSONObject(i);
                    UserInfo user = new UserInfo(obj);
                    list.add(user);
                }
            }
            
            nextCursor = jsonObj.optString("it");
            
        }
        catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON returns null rather than an empty list, and nextCursor keeps its
            // previous value.
            list = null;
        }
        return list;
    }
}
