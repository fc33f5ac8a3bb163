/*
 * Fetches group chat profiles, either for one group chat pin or for a list of group chat ids,
 * depending on which constructor is used. getText puts whichever list is non-null into the body,
 * getPath signs that body, and parse returns a list of GroupChat objects. In single-pin mode parse
 * also keeps the raw JSON of the first returned group in the public field groupChatJson.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.dispatch.GroupChat;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatProfilesRequest extends TimedRequest {

    /**
     * Set only in single-pin mode when the response contains at least one group. Otherwise it
     * keeps its earlier value, which starts as null.
     */
    public String groupChatJson;
    public ResultCallback listener;
    private List groupChatPins;
    private List groupChatIds;
    /**
     * True only when built with a pin. The id-list constructor leaves it false.
     */
    private boolean singleMode;

    public GroupChatProfilesRequest(ResponseCallback listener, String groupChatPin) {
        super(listener, 70);
        // The single pin is wrapped in a one-element list, so getText sends it as an array of
        // length one.
        this.groupChatPins = new ArrayList();
        this.groupChatPins.add(groupChatPin);
        this.singleMode = true;
    }

    public GroupChatProfilesRequest(ResponseCallback listener, List groupChatIds) {
        super(listener, 70);
        this.groupChatIds = groupChatIds;
        // With pins null, getText sends only "groupChatIds". With the pin constructor,
        // groupChatIds stays null and only "groupChatPins" is sent.
        this.groupChatPins = null;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        Object ret = null;
        try {
            JSONObject result = new JSONObject(StringUtil.bytesToString(cntAry));
            AppConfig.isTestMode();
            List groupChats = new ArrayList();
            // A missing "groupChatList" gives an empty list, not null. Only a JSONException leaves
            // ret null.
            JSONArray jsonArray = result.optJSONArray("groupChatList");
            if (jsonArray != null) {
                if (this.singleMode && jsonArray.length() > 0) {
                    // Only element 0 is kept as raw JSON, so when several groups come back for one
                    // pin, just the first is kept.
                    this.groupChatJson = jsonArray.optJSONObject(0).toString();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    GroupChat groupChat = new GroupChat(jsonArray.optJSONObject(i));
                    groupChats.add(groupChat);
                }
            }
            ret = groupChats;
        } catch (JSONException e) {
            e.printStackTrace();
            String tag = TAG;
            e.toString();
            AppConfig.isTestMode();
        }
        return ret;
    }

    @Override
    public final String getPath() {
        String url = "groupChat/getGroupChatProfiles" + "?" + "sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return url;
    }

    @Override
    public final String getText() {
        String str = null;
        try {
            int i;
            JSONObject obj = new JSONObject();
            obj.put("userId", AppConfig.getAccountId());
            // Each key is written only when its list is non-null, so the body carries exactly the
            // list the chosen constructor set.
            if (this.groupChatIds != null) {
                JSONArray groupChatIdsJson = new JSONArray();
                for (i = 0; i < this.groupChatIds.size(); i++) {
                    groupChatIdsJson.put(this.groupChatIds.get(i));
                }
                obj.put("groupChatIds", groupChatIdsJson);
            }
            if (this.groupChatPins != null) {
                JSONArray groupChatPinsJson = new JSONArray();
                for (i = 0; i < this.groupChatPins.size(); i++) {
                    groupChatPinsJson.put(this.groupChatPins.get(i));
                }
                obj.put("groupChatPins", groupChatPinsJson);
            }
            AppConfig.isTestMode();
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            String tag = TAG;
            e.toString();
            AppConfig.isTestMode();
        }
        return str;
    }

    private static final String TAG = GroupChatProfilesRequest.class.getSimpleName();
}
