/*
 * Updates a group chat's name, type and bulletin for the current account. When the reply is
 * parsed, the same values are copied into the locally held GroupChat, and the reply bytes
 * themselves are never read. The body is rebuilt on each getText call, so getPath and a later
 * getText both build it.
 */
package fentario.mchatcore.request;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.net.HttpManager;
import fentario.mchatcore.net.ResponseCallback;
import fentario.mchatcore.net.TimedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupChatProfileRequest extends TimedRequest {
    private static final String TAG = SetGroupChatProfileRequest.class.getSimpleName();
    private String groupChatId;
    private String groupChatName;
    private int groupChatType;
    private String groupChatBulletin;

    /**
     * Private, so callers go through the five-argument constructor, which also sets the bulletin.
     */
    private SetGroupChatProfileRequest(ResponseCallback listener, String groupChatId, String groupChatName, int groupChatType) {
        super(listener, 69);
        this.groupChatId = groupChatId;
        this.groupChatName = groupChatName;
        this.groupChatType = groupChatType;
    }

    public SetGroupChatProfileRequest(ResponseCallback listener, String groupChatId, String groupChatName, int groupChatType, String groupChatBulletin) {
        this(listener, groupChatId, groupChatName, groupChatType);
        this.groupChatBulletin = groupChatBulletin;
    }

    @Override
    public final byte getKind() {
        return 1;
    }

    @Override
    public final Object parse(byte[] bytes) {
        AppConfig.isTestMode();

        // groupChatId must be a decimal number string, because Long.valueOf throws
        // NumberFormatException otherwise and nothing here catches it. If ChatManager has no group
        // with that id, nothing is changed locally.
        GroupChat groupChat = ChatManager.getInstance().getGroup(Long.valueOf(groupChatId));
        if (null != groupChat) {
            groupChat.name = groupChatName;
            groupChat.setChatType(groupChatType);
            groupChat.bulletin = groupChatBulletin;
        }
        return new Object();
    }

    @Override
    public final String getPath() {
        String path = "groupChat/setGroupChatProfile?sig=" + HttpManager.signUrl(getText());
        AppConfig.isTestMode();
        return path;
    }

    @Override
    public final String getText() {
        String json = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", AppConfig.getAccountId());
            obj.put("groupChatId", groupChatId);
            obj.put("groupChatName", groupChatName);
            obj.put("groupChatType", groupChatType);
            // A null bulletin or name leaves that key out, because JSONObject.put removes a key
            // given null. A null bulletin still overwrites the local bulletin in parse.
            obj.put("groupChatBulletin", groupChatBulletin);
            AppConfig.isTestMode();
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
            AppConfig.isTestMode();
        }
        return json;
    }
}
