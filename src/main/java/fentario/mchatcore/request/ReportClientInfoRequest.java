/*
 * Reports device details for the current account: the push token from PushClient, the user agent
 * and whether message previews are enabled. No callback is passed to the superclass, and the reply
 * is not read.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.pushnotification.PushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportClientInfoRequest extends TimedRequest {
    private static final String TAG = ReportClientInfoRequest.class
            .getSimpleName();

    /**
     * Built once, so a push token that changes later is not picked up by this instance.
     */
    private String json = null;

    public ReportClientInfoRequest() {
        super(null, 27);
    }

    @Override
    public final byte getKind() {
        return 1;
    }

    @Override
    public final Object parse(byte[] bytes) {
        return new Object();
    }

    @Override
    public final String getPath() {
        String path = "clientInfo/reportClientInfo?sig="
                + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return path;
    }

    @Override
    public final String getText() {
        if (json == null) {
            JSONObject j = new JSONObject();
            try {
                // Nested object, giving {"deviceToken":{"token":...,"platform":6}}. A null token
                // drops the "token" key because JSONObject.put removes a key given null.
                JSONObject j1 = new JSONObject();
                j1.put("token", PushClient.getInstance().getToken());
                j1.put("platform", 6);

                j.put("userId", AppConfig.getAccountId());
                j.put("deviceToken", j1);
                j.put("userAgent", AppConfig.getUserAgent());
                // Sent as 1 when message previews are enabled and 0 otherwise.
                j.put("contentFlag",
                         AppConfig.isMessagePreviewsEnabled() ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            json = j.toString();
        }
        AppConfig.isTestMode();
        return json;
    }

}
