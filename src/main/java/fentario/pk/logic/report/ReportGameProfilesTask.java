/*
 * Posts a body built by the caller to the game-profile report path, signing exactly that body, and
 * returns the reply's chosenIds as a list of strings. The body is neither parsed nor changed
 * before sending.
 */
package fentario.pk.logic.report;

import java.util.ArrayList;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportGameProfilesTask extends TimedRequest {
    
    private String body;

    public ReportGameProfilesTask(String body, ResponseCallback listener) {
        super(listener, 94);
        this.body = body;
    }

    @Override
    public byte getKind() {
        return 1;
    }

    @Override
    public String getText() {
        return body;
    }

    @Override
    public String getPath() {
        return "game/reportGameProfiles?sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public Object parse(byte[] body) {
        String s = StringUtil.bytesToString(body);
        ArrayList result = new ArrayList();

        try {
            // A missing chosenIds array gives an empty list. If the body is malformed or an entry
            // cannot be read, the catch keeps the ids collected so far, so the result is never
            // null.
            JSONArray ids = new JSONObject(s).optJSONArray("chosenIds");
            
            if (ids != null) {
                for (int i = 0 ; i < ids.length() ; ++i) {
                    result.add(ids.getString(i));
                }
                
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
