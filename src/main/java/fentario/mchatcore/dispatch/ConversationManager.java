/*
 * Keeps one shared list of chat conversations and turns conversation updates into events.
 * getInstance creates the single instance on first call, and its constructor registers a
 * ConversationMarker with ShellApp. updateConversations replaces the room list and getConversation
 * looks rooms up in it. The update methods pass their arguments to dispatch with event codes 40 to
 * 44. Only updatePending also stores its list on the matching conversation before dispatching.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.Marker;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.util.event.BaseComponent;

public final class ConversationManager extends BaseComponent {
    private static ConversationManager instance = null;
    private Marker listener = new ConversationMarker(this);
    private ArrayList<ChatConversation> rooms = new ArrayList<>();

    private ConversationManager() {
        ShellApp.registerListener(this.listener);
    }

    public static ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * Linear scan that returns the first room with this id, or null when none matches, including
     * before updateConversations has filled the list.
     */
    public final ChatConversation getConversation(int id) {
        Iterator<ChatConversation> iterator = this.rooms.iterator();
        while (iterator.hasNext()) {
            ChatConversation r = (ChatConversation) iterator.next();
            if (r.conversationId == id) {
                return r;
            }
        }
        return null;
    }

    public final void updateStatus(int id, byte status) {
        dispatch(this, 40, Integer.valueOf(id), Byte.valueOf(status));
    }

    public final void updateBubble(int conversationId, byte bubbleType, BubbleInfo bubble) {
        dispatch(this, 42, Integer.valueOf(conversationId), Byte.valueOf(bubbleType), bubble);
    }

    public final void updateText(int conversationId, String text) {
        dispatch(this, 43, Integer.valueOf(conversationId), text);
    }

    public final void updatePending(int id, ArrayList<BubbleInfo> pending) {
        ChatConversation c = getConversation(id);
        // An unknown id skips the store, but the event is still dispatched.
        if (c != null) {
            c.pendingItems = pending;
        }
        dispatch(this, 41, Integer.valueOf(id), pending);
    }

    public final void updateMessage(int id, ChatMessage msg) {
        dispatch(this, 44, Integer.valueOf(id), msg);
    }

    public final void updateConversations(List<ChatConversation> rooms) {
        // A null argument leaves the current rooms unchanged; otherwise the elements are copied
        // into the manager's own list.
        if (rooms != null) {
            this.rooms.clear();
            this.rooms.addAll(rooms);
        }
    }
}
