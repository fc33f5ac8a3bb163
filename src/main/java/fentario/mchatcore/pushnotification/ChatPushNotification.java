/*
 * Group-chat notification built either from a push JSON payload or from a locally received
 * ChatMessage. Both constructors pass type 1024 to the base class, which
 * PushClient.launchNotification treats as a group chat whose target is a Long group id.
 * getChatBody builds the notification text from the sender's display name and a placeholder chosen
 * by message type.
 */
package fentario.mchatcore.pushnotification;

import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.util.TranslationManager;

import org.json.JSONObject;

public final class ChatPushNotification
extends BasePushNotification {
    /**
     * Text shown as-is for text messages (type 0) and as the whole body for type 6.
     */
    private String content;
    private String groupName;
    private long groupId;
    private int messageType;
    private long messageId;
    private String senderName;
    private int senderId;

    @Override
    public final String getChatName() {
        return this.groupName;
    }

    @Override
    protected final String getChatBody() {
        // The prefix is "name: ", with the name resolved through ContactsManager and senderName as
        // the fallback.
        String string2 = new StringBuilder().append(ContactsManager.getInstance().getDisplayName(this.senderId, this.senderName)).append(": ").toString();
        // Types 1, 3, 4, 5, 7 and 8 append a translated placeholder to the prefix. Type 0 appends
        // the content, and type 6 returns the content without any sender prefix. Unlisted types
        // (for example 2) yield only "name: ".
        switch (this.messageType) {
            default: {
                return string2;
            }
            case 0: {
                return new StringBuilder().append(string2).append(this.content).toString();
            }
            case 1: {
                return new StringBuilder().append(string2).append(TranslationManager.translate("[\u56fe\u7247]")).toString();
            }
            case 3: {
                return new StringBuilder().append(string2).append(TranslationManager.translate("[Location]")).toString();
            }
            case 4: {
                return new StringBuilder().append(string2).append(TranslationManager.translate("[\u8bed\u97f3]")).toString();
            }
            case 5: {
                return new StringBuilder().append(string2).append(TranslationManager.translate("[YouTube Video]")).toString();
            }
            case 6: {
                return this.content;
            }
            case 7: {
                return new StringBuilder().append(string2).append(TranslationManager.translate("[\u8868\u60c5]")).toString();
            }
            case 8: {
                return new StringBuilder().append(string2).append(TranslationManager.translate("[Video]")).toString();
            }
        }
    }

    /**
     * Boxed as a Long; launchNotification casts the target to Long, so this must stay a long.
     */
    @Override
    public final Object getTarget() {
        return this.groupId;
    }

    /**
     * The timestamp is the messageId field, which is filled from "msgId" for pushes and from
     * getCreatedAt for local messages.
     */
    @Override
    public final long getTimestamp() {
        return this.messageId;
    }

    @Override
    protected final String getChatTitle() {
        return this.groupName;
    }

    /**
     * Fields start blank or -1 so that optional JSON keys default to "" or 0 instead of null. The
     * message and group ids are then recorded in PushNotifier's pending sets; note that the group
     * id, not the sender, goes into pendingSenderIds.
     */
    public ChatPushNotification(JSONObject jSONObject, String string) {
        super(1024, string);
        this.senderId = -1;
        this.content = "";
        this.senderName = "";
        this.groupName = "";
        this.messageType = BasePushNotification.toChatType(jSONObject.optInt("type"));
        this.messageId = jSONObject.optLong("msgId");
        this.groupId = jSONObject.optLong("groupId");
        this.content = jSONObject.optString("content", "");
        this.groupName = jSONObject.optString("groupName", "");
        this.senderId = jSONObject.optInt("senderId");
        this.senderName = jSONObject.optString("senderName", "");
        this.fromPush = true;
        PushNotifier.pendingMessageIds.add(this.messageId);
        PushNotifier.pendingSenderIds.add(this.groupId);
    }

    public ChatPushNotification(ChatMessage chatMessage) {
        // The base text has the form "[group] name: summary". The group lookup requires the
        // session to be known to ChatManager.
        super(1024, new StringBuilder("[").append(ChatManager.getInstance().getGroup(chatMessage.getSessionId()).name).append("] ").append(ContactsManager.getInstance().getDisplayName(chatMessage.getMonetId(), "")).append(": ").append(chatMessage.getSummary()).toString());
        this.senderId = -1;
        this.content = "";
        this.senderName = "";
        this.groupName = "";
        this.messageType = chatMessage.getSource();
        this.groupId = chatMessage.getSessionId();
        this.messageId = chatMessage.getCreatedAt();
        this.content = chatMessage.getSummary();
        this.senderId = chatMessage.getMonetId();
        this.senderName = ContactsManager.getInstance().getDisplayName(this.senderId, this.senderName);
        this.groupName = ChatManager.getInstance().getGroup(chatMessage.getSessionId()).name;
        this.fromPush = false;
    }
}
