/*
 * Fetches the FAQ content for the current account. getText caches a body that holds only the
 * account id, and getPath signs it into the query string. parse pulls the "FAQs" object out of the
 * response and returns it re-serialized as a string.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class FaqRequest extends TimedRequest {

    public FaqRequest(ResponseCallback rcb) {
        super(rcb, 7);
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        JSONObject faqJson = null;
        try {
            JSONObject jContent = new JSONObject(StringUtil.bytesToString(cntAry));
            // A missing or non-object "FAQs" throws, which leaves faqJson null, so parse returns
            // null.
            faqJson = jContent.getJSONObject("FAQs");
            AppConfig.isTestMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the contents of "FAQs" survive, as JSON text that callers must parse again.
        return faqJson == null ? null : faqJson.toString();
    }

    @Override
    public final String getPath() {
        String url = "feedback/getFAQs" + "?" + "sig=" + HttpManager.signUrl(getText());
        return url;
    }

    private String cachedBody;

    @Override
    public final String getText() {
        // The body is built once, so later calls reuse the exact string that getPath signed.
        if (cachedBody == null) {
            JSONStringer jsonStringer = new JSONStringer();
            try {
                jsonStringer.object().key("userId").value(AppConfig.getAccountId()).endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cachedBody = jsonStringer.toString();
        }
        return cachedBody;

    }

}
