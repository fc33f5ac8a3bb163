/*
 * Requests id lists for two fixed categories, "abuseReportReason" and "age", in the language of
 * the preferred locale. getText builds the JSON body fresh on every call from AppConfig, getPath
 * signs that body into the query string, and parse hands back the raw response text without
 * interpreting it.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientIdListRequest extends TimedRequest {

    public ClientIdListRequest(ResponseCallback callback) {
        // The superclass gets the fixed value 65. The constructor keeps no other state, so every
        // body comes from AppConfig at the moment getText runs.
        super(callback, 65);
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        String idListStr = null;
        // No JSON parsing happens here. The caller gets the whole response as one string and must
        // decode it itself.
        idListStr = StringUtil.bytesToString(cntAry);
        AppConfig.isTestMode();
        return idListStr;
    }

    @Override
    public final String getPath() {
        String url = "clientInfo/getIdList" + "?" + "sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return url;
    }

    @Override
    public final String getText() {
        // str stays null if building throws, and that null is what getText returns and what
        // getPath passes to HttpManager.signUrl.
        String str = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", AppConfig.getAccountId());
            JSONArray categoriesArray = new JSONArray();
            categoriesArray.put("abuseReportReason");
            categoriesArray.put("age");
            obj.put("categories", categoriesArray);
            JSONArray langsArray = new JSONArray();
            // Only the language part of the preferred locale is sent; for example, a locale for
            // English in Canada sends "en".
            langsArray.put(AppConfig.getPreferLocale().getLanguage());
            obj.put("languages", langsArray);
            AppConfig.isTestMode();
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            String tag = TAG;
            String message = "exception = " + e.toString();
            AppConfig.isTestMode();
        }
        return str;
    }

    private static final String TAG = ClientIdListRequest.class.getSimpleName();
}
