/*
 * Builds a chat-message notice of type 256 from either a local ChatMessage or a push payload's
 * JSON, and feeds its title, body, timestamp and target to BasePushNotification. The local
 * constructor sets the base text to "name: summary", while the push constructor takes the body
 * given. The push constructor also adds the message and sender ids to PushNotifier's shared
 * pending sets. getChatBody turns the type code into the message content or a translated label.
 */
package fentario.mchatcore.pushnotification;

import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.util.TranslationManager;

import org.json.JSONObject;

public final class ChatMessageNotification extends BasePushNotification {
    private int senderId = -1;
    private long messageId;
    private String senderName = "";
    private String content = "";
    private int messageType;

    public ChatMessageNotification(ChatMessage msg) {
        // The display name is looked up by sender id, with the translated "<Deja User>" as the
        // second argument, and is then joined to the summary with ": ".
        super(256, ContactsManager.getInstance().getDisplayName(msg.getMonetId(),
                TranslationManager.translate("<Deja User>")) + ": " + msg.getSummary());
        this.messageType = msg.getSource();
        this.senderId = msg.getMonetId();
        // The creation time serves as the message id, so getTimestamp returns it and
        // PushNotifier's repeat check keys on it.
        this.messageId = msg.getCreatedAt();
        this.content = msg.getSummary();
        this.senderName = ContactsManager.getInstance().getDisplayName(msg.getMonetId(),
                TranslationManager.translate("<Deja User>"));
        // Marked as local, so showChatNotification clears the pending sets when this message turns
        // out to be already shown.
        this.fromPush = false;
    }

    public ChatMessageNotification(JSONObject json, String body) {
        super(256, body);
        // The raw JSON type passes through toChatType before getChatBody switches on it; optInt
        // and optLong give 0 for a missing key.
        this.messageType = toChatType(json.optInt("type"));
        this.senderId = json.optInt("senderId");
        this.messageId = json.optLong("msgId");
        this.content = json.optString("content", "");
        this.senderName = json.optString("senderName", "");
        this.fromPush = true;
        // Both sets are HashSets, so a repeated message or sender id is stored once.
        PushNotifier.pendingMessageIds.add(Long.valueOf(this.messageId));
        PushNotifier.pendingSenderIds.add(Integer.valueOf(this.senderId));
    }

    @Override
    protected final String getChatTitle() {
        return this.senderName;
    }

    @Override
    protected final String getChatBody() {
        String body = "";
        // Type 0 shows the text itself; codes with no case here, such as 2 or 6, leave the body
        // empty.
        switch(this.messageType) {
            case 0: {
                body = this.content;
                break;

            }
            case 1: {
                body = TranslationManager.translate("[图片]");
                break;

            }
            case 3: {
                body = TranslationManager.translate("[Location]");
                break;

            }
            case 4: {
                body = TranslationManager.translate("[语音]");
                break;

            }
            case 5: {
                body = TranslationManager.translate("[YouTube Video]");
                break;

            }
            case 7: {
                body = TranslationManager.translate("[表情]");
                break;

            }
            case 8: {
                body = TranslationManager.translate("[Video]");
                break;

            }
        }

        return body;
    }

    @Override
    public final long getTimestamp() {
        return this.messageId;
    }

    @Override
    public final Object getTarget() {
        return Integer.valueOf(this.senderId);
    }

    @Override
    public final String getChatName() {
        return this.senderName;
    }
}
