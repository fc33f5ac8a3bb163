/*
 * Builds a signed JSON report of the current account's game session state and reads the server's
 * list of playing users back from the reply. A subclass fills the protected fields first. getText
 * turns them into the request body, and getPath signs that same body into the sig query parameter,
 * so the fields must hold the same values for both calls. parse returns a pair: the groupChatIdTo
 * field and a list of per-user arrays.
 */
package fentario.pk.logic.report;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PlayingGameReport extends TimedRequest {
    private static final String TAG = PlayingGameReport.class.getSimpleName();

    // Set by a subclass before the report is sent.
    protected String open;
    protected String openTimestamp;
    protected String close;
    protected String closeTimestamp;
    protected boolean openPlugin;
    protected String switchState;
    protected String switchTimestamp;
    protected String groupChatIdTo;
    protected String groupChatIdFrom;

    @Override
    public final byte getKind() {
        // Returns 1 for every instance; the method is final, so no subclass can change it.
        return 1;
    }

    @Override
    public final Object parse(byte[] response) {
        // The list stays empty when the reply has no playingUserList array or when parsing throws,
        // and it is returned in both cases instead of null.
        List<Object[]> playingUserList = new ArrayList<Object[]>();
        try {
            String result = StringUtil.bytesToString(response);
            AppConfig.isTestMode();
            JSONObject json = new JSONObject(result);
            JSONArray users = json.optJSONArray("playingUserList");
            if (users != null) {
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    // optInt and optString give 0 and an empty string for a missing key, so an
                    // incomplete entry still produces a three-element array.
                    int id = user.optInt("userId");
                    String plugin = user.optString("gameId");
                    String ts = user.optString("ts");

                    // Each entry holds userId, gameId and ts in that order, boxed as Integer,
                    // String and String.
                    playingUserList.add(new Object[]{ id, plugin, ts });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Element 0 is this request's own groupChatIdTo field, not a value read from the reply;
        // element 1 is the parsed list.
        return new Object[]{ groupChatIdTo, playingUserList };
    }

    @Override
    public final String getPath() {
        String url = "game/reportPlayingGame";

        // The signature is computed over the body getText builds. No field may change between
        // signing and sending, or the body will no longer match its signature.
        String r = HttpManager.signUrl(getText());

        url += "?sig=" + r;
        AppConfig.isTestMode();

        return url;
    }

    @Override
    public final String getText() {
        String content = "";
        try {
            JSONStringer json = new JSONStringer();
            json.object();

            json.key("userId").value(AppConfig.getAccountId());
            json.key("open").value(this.open);
            json.key("open_timestamp").value(this.openTimestamp);
            json.key("close").value(this.close);
            json.key("close_timestamp").value(this.closeTimestamp);
            // The boolean is sent as the number 1 or 0, not as JSON true or false.
            json.key("openPlugin").value(this.openPlugin ? 1 : 0);
            json.key("switch").value(this.switchState);
            json.key("switch_timestamp").value(this.switchTimestamp);
            json.key("groupChatId_from").value(this.groupChatIdFrom);
            json.key("groupChatId_to").value(this.groupChatIdTo);

            json.endObject();
            json.toString();
            AppConfig.isTestMode();
            content = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If building the JSON throws, this is an empty string, and getPath signs that instead.
        return content;
    }

    protected PlayingGameReport() {
        // The null and 0 go straight to the base request; instances come only from subclasses
        // through this protected constructor.
        super(null, 0);
    }
}
