/*
 * Syncs the current account's social friends and phone contacts with the server. The caller passes
 * two maps from friend id to timestamp, and getText turns each map into paired id and timestamp
 * arrays inside a cached body that getPath signs. parse returns no data. Instead it fills the
 * public fields peers, conversations, deletedIds, selfPeer and skipReload on this instance and
 * returns a placeholder Object, so callers must read those fields from the request after parse has
 * run.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.PhoneConversation;
import fentario.mchatcore.dispatch.UserInfo;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class FriendsAndProfilesRequest extends TimedRequest {
    /**
     * Set from the response's "isReady" value: true only when it equals 1.
     */
    public boolean skipReload;
    /**
     * Built from the response's "helper" object. When the response has none, it keeps its earlier
     * value, which starts as null.
     */
    public UserInfo selfPeer;
    /**
     * Holds the UserInfo entries read from "social_friends".
     */
    public List peers;
    /**
     * Holds the PhoneConversation entries read from "phone_friends".
     */
    public List conversations;
    /**
     * Holds the Integer ids from "social_delete", followed by those from "phone_delete".
     */
    public List deletedIds;
    private String cachedBody;
    /**
     * Maps Integer friend ids to timestamps. getText casts each key to Integer and looks its value
     * up again, so every key must be an Integer.
     */
    private HashMap phoneTimestamps;
    private HashMap socialTimestamps;

    public FriendsAndProfilesRequest(ResponseCallback rcb, HashMap phoneTimestamps, HashMap socialTimestamps) {
        super(rcb, 38);
        this.phoneTimestamps = phoneTimestamps;
        this.socialTimestamps = socialTimestamps;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        // These lists are replaced on every parse, so callers see empty lists, never null, even
        // for an empty body or a failed parse. selfPeer and skipReload are not reset here.
        peers = new ArrayList();
        conversations = new ArrayList();
        deletedIds = new ArrayList();
        // A null or empty body stops here, before any JSON parsing.
        if (cntAry == null || cntAry.length <= 0) {
            return new Object();
        }
        try {
            JSONObject jContent = new JSONObject(StringUtil.bytesToString(cntAry));
            AppConfig.isTestMode();
            // optJSONArray returns null for a missing key, so each section is optional. Only a bad
            // element inside a present array cuts the remaining sections short.
            JSONArray socialFriendsArray = jContent.optJSONArray("social_friends");
            if (socialFriendsArray != null && socialFriendsArray.length() > 0) {
                for (int i = 0; i < socialFriendsArray.length(); i++) {
                    UserInfo info = new UserInfo(socialFriendsArray.getJSONObject(i));
                    peers.add(info);
                }
            }
            JSONArray phoneArray = jContent.optJSONArray("phone_friends");
            if (phoneArray != null && phoneArray.length() > 0) {
                for (int i = 0; i < phoneArray.length(); i++) {
                    PhoneConversation con = new PhoneConversation(phoneArray.getJSONObject(i));
                    conversations.add(con);
                }
            }
            JSONArray deleteSocialArray = jContent.optJSONArray("social_delete");
            if (deleteSocialArray != null && deleteSocialArray.length() > 0) {
                for (int i = 0; i < deleteSocialArray.length(); i++) {
                    // Social and phone deletions go into the same deletedIds list, so the caller
                    // cannot tell which source an id came from.
                    deletedIds.add(Integer.valueOf(deleteSocialArray.getInt(i)));
                }
            }
            JSONArray deletePhoneArray = jContent.optJSONArray("phone_delete");
            if (deletePhoneArray != null && deletePhoneArray.length() > 0) {
                for (int i = 0; i < deletePhoneArray.length(); i++) {
                    deletedIds.add(Integer.valueOf(deletePhoneArray.getInt(i)));
                }
            }
            JSONObject helperJson = jContent.optJSONObject("helper");
            if (helperJson != null) {
                selfPeer = new UserInfo(helperJson);
            }
            // "isReady" is read last with getInt. A missing key throws, and the catch then leaves
            // skipReload unchanged while the lists are already filled. An error earlier in the try
            // leaves the lists only partly filled.
            if (1 == jContent.getInt("isReady")) {
                skipReload = true;
            } else {
                skipReload = false;
            }
        } catch (Exception e) {
        }
        return new Object();
    }

    @Override
    public final String getPath() {
        return "friends/getFriendsAndProfiles" + "?" + "sig=" + HttpManager.signUrl(getText());
    }

    @Override
    public final String getText() {
        // The body is cached, so both maps are read only on the first call, and the signed body
        // matches what later calls return.
        if (cachedBody == null) {
            JSONStringer jsonStringer = new JSONStringer();
            try {
                jsonStringer.object().key("userId").value(AppConfig.getAccountId());
                List timestampList = new ArrayList();
                // Ids and timestamps go out as two parallel arrays in the map's iteration order.
                // For example, {5→"a", 9→"b"} gives ids [5,9] with ["a","b"], or [9,5] with
                // ["b","a"]; either way, index i of one array pairs with index i of the other.
                Iterator iter = socialTimestamps.keySet().iterator();
                JSONStringer friendIdJson = jsonStringer.key("social_friendIds").array();
                while (iter.hasNext()) {
                    int friendId = ((Integer) iter.next()).intValue();
                    friendIdJson.value(friendId);
                    // The timestamp is collected in the same loop as its id, so its position in
                    // the list matches the id just written.
                    timestampList.add(socialTimestamps.get(Integer.valueOf(friendId)));
                }
                friendIdJson.endArray();
                JSONStringer timestampJson = jsonStringer.key("social_timestamps").array();
                for (int i = 0; i < timestampList.size(); i++) {
                    timestampJson.value(timestampList.get(i));
                }
                timestampJson.endArray();
                // The list is cleared so that "phone_timestamps" does not start with the social
                // timestamps.
                timestampList.clear();
                iter = phoneTimestamps.keySet().iterator();
                JSONStringer phoneFriendIdJson = jsonStringer.key("phone_friendIds").array();
                while (iter.hasNext()) {
                    int friendId = ((Integer) iter.next()).intValue();
                    phoneFriendIdJson.value(friendId);
                    timestampList.add(phoneTimestamps.get(Integer.valueOf(friendId)));
                }
                phoneFriendIdJson.endArray();
                timestampJson = jsonStringer.key("phone_timestamps").array();
                for (int i = 0; i < timestampList.size(); i++) {
                    timestampJson.value(timestampList.get(i));
                }
                timestampJson.endArray();
                jsonStringer.endObject();
                cachedBody = jsonStringer.toString();
                AppConfig.isTestMode();
            } catch (JSONException e) {
                // On a JSONException cachedBody stays null, so getText returns null and the next
                // call builds the body again.
                e.toString();
                AppConfig.isTestMode();
            }
        }
        return cachedBody;
    }
}
