/*
 * Syncs the account's group chats by sending the known group chat ids with their timestamps and
 * reading back updated groups and deleted group pins. The preference flag "KEY_UPDATE_FOR_GROUP"
 * governs the first run. Until the flag is true, the constructor empties both caller lists so the
 * body carries empty arrays, and a successful parse then sets the flag. parse returns a
 * two-element array of GroupChat objects and deleted pins, or null after a JSONException.
 */
package fentario.mchatcore.request;

import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.PreferenceUtil;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.dispatch.GroupChat;

import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;
import fentario.mchatcore.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GroupChatListRequest extends TimedRequest {
    private List groupChatIds;
    private List timestamps;
    private boolean hasUpdatedGroups = false;

    public GroupChatListRequest(ResponseCallback listener, List groupChatIds, List timestamps) {
        super(listener, 68);
        this.groupChatIds = groupChatIds;
        this.timestamps = timestamps;
        this.hasUpdatedGroups = PreferenceUtil
                .getBoolean(ShellApp.getInstance(), "KEY_UPDATE_FOR_GROUP", false);
        // clear() empties the caller's own list objects, because the fields hold the same
        // references. The caller sees them emptied too, and an unmodifiable list would throw here.
        if (!this.hasUpdatedGroups) {
            this.groupChatIds.clear();
            this.timestamps.clear();
        }
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    @Override
    public final Object parse(byte[] cntAry) {
        Object[] ret = null;
        try {
            List<GroupChat> groupChatList = new ArrayList<>();
            List<String> groupChatDeleteList = new ArrayList<>();
            JSONObject result = new JSONObject(StringUtil.bytesToString(cntAry));
            AppConfig.isTestMode();

            JSONArray groupChats = result.optJSONArray("groupChatList");
            if (groupChats != null) {
                for (int i = 0; i < groupChats.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed straight to the GroupChat constructor.
                    GroupChat groupChat = new GroupChat(groupChats.optJSONObject(i));
                    groupChatList.add(groupChat);
                }
            }

            JSONArray groupChatDeletes = result.optJSONArray("groupChatDeleteList");
            if (groupChatDeletes != null) {
                for (int i = 0; i < groupChatDeletes.length(); i++) {
                    String groupChatPin = groupChatDeletes.optString(i);
                    groupChatDeleteList.add(groupChatPin);
                }
            }

            // The flag is set only after both arrays were read without a JSONException. A failed
            // first sync therefore clears the lists again the next time a request is constructed.
            if (!this.hasUpdatedGroups) {
                PreferenceUtil
                        .putBoolean(ShellApp.getInstance(), "KEY_UPDATE_FOR_GROUP", true);
            }
            // Index 0 holds the List of GroupChat and index 1 holds the List of deleted pins as
            // strings, so callers must cast by position.
            ret = new Object[]{groupChatList, groupChatDeleteList};
        } catch (final JSONException e) {
            e.printStackTrace();
            e.toString();
            AppConfig.isTestMode();
        }
        return ret;
    }

    @Override
    public final String getPath() {
        String url =
                "groupChat/getGroupChatList" + "?" + "sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return url;
    }

    @Override
    public final String getText() {
        // The body is rebuilt on every call, so it reflects the two lists as they are at that
        // moment.
        String result = null;
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("userId", AppConfig.getAccountId());
            JSONArray groupChatIdsJson = new JSONArray();
            JSONArray timestampsJson = new JSONArray();
            // Ids and timestamps are paired by index, so timestamps must be at least as long as
            // groupChatIds. Otherwise get(i) throws IndexOutOfBoundsException, which this catch
            // does not handle.
            for (int i = 0; i < this.groupChatIds.size(); i++) {
                groupChatIdsJson.put(this.groupChatIds.get(i));
                timestampsJson.put(this.timestamps.get(i));
            }
            jObj.put("groupChatIds", groupChatIdsJson);
            jObj.put("timestamps", timestampsJson);
            AppConfig.isTestMode();
            result = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
            AppConfig.isTestMode();
        }
        return result;
    }
}
