/*
 * Fetches one page of people near a location, filtered by gender and game id. getText caches a
 * body holding the account id, the filters, the coordinates as strings and a fixed page size of
 * 20. getPath signs that body, and parse returns a list of UserInfo objects, or null when parsing
 * fails.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.UserInfo;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class NearbyPeopleRequest extends TimedRequest {

    /**
     * Longitude comes before latitude in the parameter list. Swapping them at a call site sends
     * the wrong coordinates without any error.
     */
    public NearbyPeopleRequest(ResponseCallback listener, double longitude, double latitude, int gender, String gameId,
            int pn) {
        // Page 0 passes 1 to the superclass, and every other page passes 2.
        super(listener, pn == 0 ? 1 : 2);
        this.longitude = longitude;
        this.latitude = latitude;
        this.gender = gender;
        this.pageNumber = pn;
        this.gameId = gameId;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        // A missing or empty "people" array gives an empty list. Any exception, including one
        // thrown by UserInfo, turns the result into null.
        List nearbyPeople = new ArrayList();
        try {
            String str = StringUtil.bytesToString(cntAry);
            JSONObject result = new JSONObject(str);
            JSONArray people = result.optJSONArray("people");
            if (people != null && people.length() > 0) {
                for (int i = 0; i < people.length(); i++) {
                    UserInfo user = new UserInfo(people.getJSONObject(i));
                    nearbyPeople.add(user);
                }
            }
            AppConfig.isTestMode();
        } catch (Exception e) {
            e.printStackTrace();
            nearbyPeople = null;
        }
        return nearbyPeople;
    }

    @Override
    public final String getPath() {
        return "friends/getNearbyPeople" + "?" + "sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public final String getText() {
        // The body is built once, so the filters and coordinates in the signed body are fixed at
        // the first call.
        if (this.cachedBody == null) {
            try {
                JSONStringer jsonStringer = new JSONStringer();
                jsonStringer.object()
                        .key("userId").value(AppConfig.getAccountId())
                        .key("gender").value(this.gender)
                        .key("gameId").value(this.gameId)
                        .key("latitude").value("" + this.latitude)
                        .key("longtitude").value("" + this.longitude)
                        .key("pn").value(this.pageNumber)
                        .key("sz").value(20);
                jsonStringer.endObject();
                this.cachedBody = jsonStringer.toString();
                AppConfig.isTestMode();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this.cachedBody;
    }

    private int gender;
    private double latitude;
    private double longitude;
    private String gameId;
    private int pageNumber;
    private String cachedBody;
    private static final String TAG = NearbyPeopleRequest.class.getSimpleName();
}
