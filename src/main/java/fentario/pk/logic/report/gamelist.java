/*
 * Requests the games that friends are playing, with a body built by JSONStringer that holds only
 * the user id. The reply becomes a list of ContactChange records, one per entry, with userId,
 * gameId and ts copied in. The constructor is protected and passes a null callback and 0 to the
 * base class.
 */
package fentario.pk.logic.report;

import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class gamelist extends TimedRequest {

    private static final String TAG = gamelist.class.getSimpleName();

    protected gamelist() {
        super(null, 0);
    }

    @Override
    public byte getKind() {
        return 1;
    }

    @Override
    public String getText() {
        String s = "";
        try {
            JSONStringer js = new JSONStringer();
            js.object();
            js.key("userId").value(AppConfig.getAccountId());
            js.endObject();
            s = js.toString();
            AppConfig.isTestMode();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public String getPath() {
        String gameListPath = "game/getFriendsPlayingGame";
        final String p = gameListPath + "?sig=" + HttpManager.signUrl(getText());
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

            JSONArray jsonAry = jsonObj.optJSONArray("friendsPlayingGames");
            if (jsonAry != null && jsonAry.length() > 0) {
                for (int i = 0; i < jsonAry.length(); i++) {
                    // Each record keeps a reference to this request in its outer field.
                    ContactChange c = new ContactChange(this);
                    JSONObject obj = jsonAry.optJSONObject(i);
                    // Missing keys give 0 or an empty string.
                    c.userId = obj.optInt("userId");
                    c.gameId = obj.optString("gameId");
                    c.timestamp = obj.optString("ts");
                    list.add(c);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON returns the records collected before the error, often an empty list, but
        // never null.
        return list;
    }
}
