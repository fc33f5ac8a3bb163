/*
 * Sets up the current account's profile with a nickname, gender, inviter pin and the app's user
 * agent, and discards the reply body. getPath signs the text from getText, which builds the JSON
 * once and reuses it.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONStringer;

public class InitProfileRequest extends TimedRequest {
    private static final String TAG = InitProfileRequest.class
            .getSimpleName();

    private String name;
    private int gender;
    /**
     * Filled on the first getText call and never cleared, so the account id and user agent are
     * read at that moment only.
     */
    private String json = null;
    private String inviterPin;

    public InitProfileRequest(ResponseCallback listener, String nickname,
                              int gender, String inviterPNumber) {
        super(listener, 3);
        name = nickname;
        this.gender = gender;
        inviterPin = inviterPNumber;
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
        String path = "profile/initProfile?sig="
                + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return path;
    }

    @Override
    public final String getText() {
        if (json == null) {
            JSONStringer j = new JSONStringer();
            try {
                j.object();
                j.key("userId").value(AppConfig.getAccountId());
                j.key("name").value(name);
                j.key("gender").value(gender);
                // JSONStringer writes a null inviter pin as a JSON null rather than leaving the
                // key out.
                j.key("inviterPin").value(inviterPin);
                j.key("userAgent").value(AppConfig.getUserAgent());
                j.endObject();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // json is taken from the stringer whether or not the try ran to its end.
            json = j.toString();
        }

        AppConfig.isTestMode();
        return json;
    }

}
