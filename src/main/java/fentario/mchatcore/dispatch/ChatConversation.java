/*
 * Holds one conversation's id, title, unread count and paging values, and sends that
 * conversation's outgoing packets. Lookups by style index search two BubbleInfo lists in a fixed
 * order. createMessage both builds a local message and sends a matching packet through
 * PacketDispatcher.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.Iterator;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.util.StringUtil;

public final class ChatConversation {
    public int conversationId;
    public int lastIndex;
    public int offset = 0;
    public int pageSize = 100;
    public ArrayList pendingItems = new ArrayList();
    /**
     * Second list consulted by findItem, only when nothing in pendingItems matches.
     */
    ArrayList senders = new ArrayList();
    public String title;
    public int unreadCount;

    public ChatConversation(String title2, int id) {
        this.conversationId = id;
        this.title = title2;
        this.unreadCount = 0;
    }

    /**
     * Pending items are searched before senders, so a pending entry wins when both share a
     * styleIndex. Returns null when neither list matches.
     */
    public final BubbleInfo findItem(int field) {
        Iterator it = this.pendingItems.iterator();
        while (it.hasNext()) {
            BubbleInfo bubbleInfo = (BubbleInfo) it.next();
            if (bubbleInfo.styleIndex == field) {
                return bubbleInfo;
            }
        }
        Iterator it2 = this.senders.iterator();
        while (it2.hasNext()) {
            BubbleInfo bubbleInfo2 = (BubbleInfo) it2.next();
            if (bubbleInfo2.styleIndex == field) {
                return bubbleInfo2;
            }
        }
        return null;
    }

    /**
     * Builds a StyledTextMessage for the current account with its played time set to now, then
     * sends a packet made from this conversation's own id, the nickname and the message's sent
     * time; the conversationId2 argument goes only into the returned message.
     */
    public final ChatMessage createMessage(String nickname, int conversationId2) {
        StyledTextMessage styledTextMessage = new StyledTextMessage(AppConfig.getAccountId(), nickname, conversationId2, (byte) 0, true, StringUtil.currentTime(), AppConfig.nextLongId());
        styledTextMessage.setPlayedTime(System.currentTimeMillis());
        int i = this.conversationId;
        styledTextMessage.getCreatedAt();
        Integer.valueOf(styledTextMessage.getMonetId());
        PacketDispatcher.sendPacket(PacketFactory.buildMessagePacket(i, nickname, styledTextMessage.getSentTime()));
        return styledTextMessage;
    }

    /**
     * Only sends the clear-history packet for this conversation id; neither list held here is
     * changed.
     */
    public final void clearHistory() {
        PacketDispatcher.sendPacket(PacketFactory.buildClearHistoryPacket(this.conversationId));
    }
}
