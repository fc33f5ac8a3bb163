package fentario.mchatcore.pushnotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.dispatch.ChatListItem;
import fentario.mchatcore.dispatch.ChatManager;
import fentario.mchatcore.dispatch.ConversationSession;
import fentario.mchatcore.dispatch.GroupChat;
import fentario.mchatcore.util.TranslationManager;

public abstract class BasePushNotification
implements Serializable {
    protected boolean fromPush;
    protected String text;
    protected int type;

    public BasePushNotification(int n, String string) {
        this.type = n;
        this.text = string;
        if (this.text != null) {
            this.text = this.text.replace("\r\n", " ");
            this.text = this.text.replace("\n", " ");
            if (this.text.length() > 35) {
                this.text = this.text.substring(0, 35);
                this.text = new StringBuilder().append(this.text).append("...").toString();
            }
        }
    }

    protected static int toChatType(int n) {
        switch (n) {
            default: {
                return 0;
            }
            case 2: {
                return 1;
            }
            case 10: {
                return 3;
            }
            case 11: {
                return 4;
            }
            case 12: {
                return 5;
            }
            case 15: {
                return 7;
            }
            case 17: 
        }
        return 8;
    }

    public static boolean hasSingleSender() {
        int n = BasePushNotification.countPending() >> 16;
        int n2 = PushNotifier.pendingSenderIds.size();
        if (n + n2 > 1) return false;
        return true;
    }

    public static boolean hasSingleMessage() {
        int n = BasePushNotification.countPending() & 65535;
        int n2 = PushNotifier.pendingMessageIds.size();
        if (n + n2 != 1) return false;
        return true;
    }

    // Upper 16 bits: chats with unread messages, lower 16 bits: total unread messages.
    private static int countPending() {
        int n = 0;
        int n2 = 0;
        for (ChatListItem chatListItem : (ArrayList<ChatListItem>)ChatManager.getInstance().getSessionsCopy()) {
            int n3 = chatListItem.unreadCount;
            if (n3 <= 0) continue;
            n2 = n3 + n2;
            ++n;
            Iterator iterator = PushNotifier.pendingSenderIds.iterator();
            while (iterator.hasNext()) {
                try {
                    Object object = iterator.next();
                    switch (chatListItem.type) {
                        case 256: {
                            if (!(object instanceof Integer)) break;
                            int n4 = (Integer)object;
                            if (((ConversationSession)chatListItem).conversationInfo.userId != n4) break;
                            --n;
                            break;
                        }
                        case 1024: {
                            if (!(object instanceof Long)) break;
                            long l = (Long)object;
                            if (((GroupChat)chatListItem).getGroupId() != l) break;
                            --n;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return n << 16 | n2;
    }

    public final String getTitle() {
        int n = BasePushNotification.countPending() >> 16;
        int n2 = PushNotifier.pendingSenderIds.size();
        if (n + n2 > 1) return TranslationManager.translate("PK\u6536\u5230\u65b0\u6d88\u606f!");
        return this.getChatTitle();
    }

    public final String getBody() {
        int n = BasePushNotification.countPending();
        int n2 = (n & 65535) + PushNotifier.pendingMessageIds.size();
        int n3 = (n >> 16) + PushNotifier.pendingSenderIds.size();
        return n3 > 1 ? String.format(TranslationManager.translate("\u6536\u5230%d\u6761\u65b0\u6d88\u606f\u6765\u81ea\u4e8e%d\u4e2a\u5bf9\u8bdd!"), new Object[]{n2, n3}) : (n2 > 1 ? String.format(TranslationManager.translate("\u6536\u5230%d\u6761\u65b0\u6d88\u606f!"), new Object[]{n2}) : this.getChatBody());
    }

    public final String getText() {
        if (AppConfig.isMessagePreviewsEnabled()) return this.text;
        this.text = TranslationManager.translate("\u6536\u5230\u65b0\u6d88\u606f");
        return this.text;
    }

    protected abstract String getChatBody();

    public abstract String getChatName();

    protected abstract String getChatTitle();

    public abstract Object getTarget();

    public abstract long getTimestamp();

    public final int getType() {
        return this.type;
    }
}
