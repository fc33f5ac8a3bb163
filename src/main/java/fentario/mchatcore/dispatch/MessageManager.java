/*
 * Stores incoming and outgoing chat messages through MessageStore and reports changes to listeners
 * as numbered events through the inherited dispatch method. saveMessage decides between insert and
 * update by looking up an existing row, then raises event 14 for new and 15 for replaced messages,
 * also recording video details and queueing video-file downloads on Wi-Fi. Status changes flow
 * from updateMessages or applyUpdateType into applyUpdate, which stamps the matching outgoing
 * messages and raises event 16 through sendUpdate. One instance is shared through getInstance.
 */
package fentario.mchatcore.dispatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import fentario.mchatcore.feed.VideoInfo;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.database.VideoHistoryStore;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.ui.chat.SessionHolderFactory;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.BaseComponent;
import fentario.mchatcore.util.event.ListenerRegistry;

public final class MessageManager extends BaseComponent {
    /**
     * Created lazily by getInstance on first use and never replaced afterwards.
     */
    private static MessageManager instance;
    // Messages from senders not yet in the contact list, keyed by user id
    ListenerRegistry messageCache = new ListenerRegistry();

    private MessageManager() {
    }

    /**
     * For a broadcast message, stores one copy per recipient id in getParts, each cloned with a
     * new id, status 16 and the same played time, and returns that list; any other recipient type
     * is saved unchanged and null is returned.
     */
    public static Object dispatchMessage(ChatMessage chatMessage) {
        ArrayList arrayList = null;
        switch (chatMessage.getRecipientType()) {
            case BROADCAST:
                // Read once before the loop so every copy gets the same played time.
                long now = System.currentTimeMillis();
                ArrayList parts = chatMessage.getParts();
                arrayList = new ArrayList();
                Iterator it = parts.iterator();
                while (it.hasNext()) {
                    int originalToUserId = ((Integer) it.next()).intValue();
                    try {
                        ChatMessage clone = chatMessage.cloneWithNewId(originalToUserId);
                        clone.setStatus(16);
                        clone.setPlayedTime(now);
                        arrayList.add(clone);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                MessageStore.getInstance().saveAll(arrayList);
                break;
            default:
                MessageStore.getInstance().save(chatMessage);
                break;
        }
        return arrayList;
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * Looks up the outgoing messages with this protocol id and, for status 16, 32 or 64, stamps
     * the played, read or received time on each, writes it back and raises event 16 once per
     * message; a null or empty lookup raises nothing. Any other status is written as flags and
     * raises event 16 exactly once.
     */
    private void applyUpdate(long messageId, long sessionId, int userId, int status, long time) {
        List outgoingByProtocol;
        // Both branches perform the same getOutgoingByProtocol lookup; sessionId matters later,
        // when sendUpdate chooses the event payload.
        if (sessionId > 0) {
            MessageStore instance2 = MessageStore.getInstance();
            new SessionHolderFactory();
            outgoingByProtocol = instance2.getOutgoingByProtocol(messageId);
        } else {
            MessageStore instance3 = MessageStore.getInstance();
            new MessageHolderFactory();
            outgoingByProtocol = instance3.getOutgoingByProtocol(messageId);
        }
        int i = status;
        switch (i) {
            case 16:
                if (outgoingByProtocol != null) {
                    Iterator it = outgoingByProtocol.iterator();
                    while (it.hasNext()) {
                        ChatMessage chatMessage = (ChatMessage) it.next();
                        chatMessage.setPlayedTime(time);
                        MessageStore.getInstance().updateByProtocol(chatMessage, messageId, false);
                        sendUpdate(messageId, sessionId, userId, status, time);
                    }
                    break;
                }
                break;
            case 32:
                if (outgoingByProtocol != null) {
                    Iterator it2 = outgoingByProtocol.iterator();
                    while (it2.hasNext()) {
                        ChatMessage chatMessage2 = (ChatMessage) it2.next();
                        chatMessage2.setReadTime(time);
                        MessageStore.getInstance().updateByProtocol(chatMessage2, messageId, false);
                        sendUpdate(messageId, sessionId, userId, status, time);
                    }
                    break;
                }
                break;
            case 64:
                if (outgoingByProtocol != null) {
                    Iterator it3 = outgoingByProtocol.iterator();
                    while (it3.hasNext()) {
                        ChatMessage chatMessage3 = (ChatMessage) it3.next();
                        chatMessage3.setReceivedTime(time);
                        MessageStore.getInstance().updateByProtocol(chatMessage3, messageId, false);
                        sendUpdate(messageId, sessionId, userId, status, time);
                    }
                    break;
                }
                break;
            default:
                // The status goes straight to updateStateFlags, filtered on this protocol id and
                // direction 0, without using the outgoing list.
                MessageStore.getInstance().updateStateFlags(i, "protocol_id=" + messageId + " AND direction=0");
                sendUpdate(messageId, sessionId, userId, status, time);
                break;
        }
    }

    /**
     * Posts the conversation id to a CallbackTask with a ChatMessageListener, then raises event 27
     * with the id boxed as an Integer, whereas clearConversation sends a Long.
     */
    public final void removeConversation(int conversationId) {
        new CallbackTask(new ChatMessageListener(this), 0).post(conversationId);
        dispatch(null, 27, Integer.valueOf(conversationId));
    }

    public final void updateStatus(int imageId, byte status) {
        dispatch(null, 17, Integer.valueOf(imageId), Byte.valueOf(status));
    }

    public final void replaceMessage(int messageId, ChatMessage chatMessage) {
        dispatch(null, 15, Integer.valueOf(messageId), chatMessage);
    }

    /**
     * Marks the stored messages with this protocol id through markExtraByProtocol, then raises
     * event 30 with the id and the fixed value 1.
     */
    public final void removeMessages(long messageId) {
        MessageStore.getInstance().markExtraByProtocol(messageId);
        dispatch(null, 30, Long.valueOf(messageId), Integer.valueOf(1));
    }

    /**
     * Session id 0 makes sendUpdate put userId, not a session id, into each event 16.
     */
    public final void updateMessages(long messageId, int userId, int status, long time) {
        applyUpdate(messageId, 0, userId, status, time);
    }

    /**
     * Event 16's second argument is an Integer user id when sessionId is 0 and a Long session id
     * otherwise, so listeners must tell them apart by type.
     */
    public final void sendUpdate(long messageId, long sessionId, int userId, int status, long time) {
        if (sessionId == 0) {
            dispatch(null, 16, Long.valueOf(messageId), Integer.valueOf(userId), Integer.valueOf(status), Long.valueOf(time));
        } else {
            dispatch(null, 16, Long.valueOf(messageId), Long.valueOf(sessionId), Integer.valueOf(status), Long.valueOf(time));
        }
    }

    /**
     * Passes user id -1, so with a sessionId of 0 the event carries -1 as the user.
     */
    public final void applyUpdateType(long messageId, long sessionId, int status, long time) {
        applyUpdate(messageId, sessionId, -1, status, time);
    }

    /**
     * Saves the message, then raises event 16 with status 8, time -1 and getCreatedAt as the
     * message id, the same value saveMessage uses for its protocol lookups.
     */
    public final void resendMessage(ChatMessage chatMessage, int userId) {
        MessageStore.getInstance().save(chatMessage);
        sendUpdate(chatMessage.getCreatedAt(), 0, userId, 8, -1);
    }

    /**
     * getMonetId is read as the user id. For session 0 there are three outcomes: an unknown sender
     * is stored, cached and its contact loaded with no event; a known sender with show false gets
     * event 14 when new and event 15 when replacing; with show true it always gets event 14. A
     * non-zero session is looked up by session instead of protocol.
     */
    public final void saveMessage(ChatMessage chatMessage, boolean show) {
        long sessionId = chatMessage.getSessionId();
        int userId = chatMessage.getMonetId();
        if (sessionId == 0) {
            if (ContactsManager.getInstance().getContact(userId) == null) {
                this.messageCache.add(Integer.valueOf(userId), chatMessage);
                // -999: no stored copy of this message yet
                int messageId = MessageStore.getInstance().findMessageIdByProtocol(chatMessage.getCreatedAt(), chatMessage.getMonetId());
                if (messageId == -999) {
                    MessageStore.getInstance().save(chatMessage);
                } else {
                    MessageStore.getInstance().updateByProtocol(chatMessage, messageId, true);
                }
                // Source 5 is cast to VideoMessage and source 8 to VideoFileMessage. A message of
                // another class with these sources throws ClassCastException.
                if (chatMessage.getSource() == 5) {
                    VideoMessage videoMessage = (VideoMessage) chatMessage;
                    // The VideoInfo fields are filled from the message's getters as written here:
                    // preview text into description, description into thumbnail and title into
                    // video id. All four branches repeat this mapping, so a change to one copy
                    // belongs in the others.
                    VideoInfo info = new VideoInfo(videoMessage.getThumbnail(), videoMessage.getVideoId());
                    info.withDescription(videoMessage.getPreviewText());
                    info.withThumbnail(videoMessage.getDescription());
                    info.withVideoId(videoMessage.getTitle());
                    info.withDuration(videoMessage.getVideoLength());
                    VideoHistoryStore.getInstance().save(info);
                }
                // Requests just the one missing contact and raises no message event here; unlike
                // the other branches, no source 8 download is queued for an unknown sender.
                ArrayList arrayList = new ArrayList();
                arrayList.add(Integer.valueOf(userId));
                ContactsManager.getInstance().loadContacts(arrayList, false, new UserEventListener(this));
            } else if (!show) {
                int messageId2 = MessageStore.getInstance().findMessageIdByProtocol(chatMessage.getCreatedAt(), chatMessage.getMonetId());
                if (messageId2 == -999) {
                    MessageStore.getInstance().save(chatMessage);
                    notifyMessage(chatMessage);
                } else {
                    MessageStore.getInstance().updateByProtocol(chatMessage, messageId2, true);
                    replaceMessage(messageId2, chatMessage);
                }
                if (chatMessage.getSource() == 5) {
                    VideoMessage videoMessage2 = (VideoMessage) chatMessage;
                    VideoInfo info2 = new VideoInfo(videoMessage2.getThumbnail(), videoMessage2.getVideoId());
                    info2.withDescription(videoMessage2.getPreviewText());
                    info2.withThumbnail(videoMessage2.getDescription());
                    info2.withVideoId(videoMessage2.getTitle());
                    info2.withDuration(videoMessage2.getVideoLength());
                    VideoHistoryStore.getInstance().save(info2);
                } else if (chatMessage.getSource() == 8) {
                    if (StringUtil.isWifi()) {
                        FileTransferQueue.getInstance().enqueueDownload((VideoFileMessage) chatMessage);
                    }
                }
            } else {
                int messageId3 = MessageStore.getInstance().findMessageIdByProtocol(chatMessage.getCreatedAt(), chatMessage.getMonetId());
                if (messageId3 == -999) {
                    MessageStore.getInstance().save(chatMessage);
                    notifyMessage(chatMessage);
                } else {
                    MessageStore.getInstance().updateByProtocol(chatMessage, messageId3, true);
                    notifyMessage(chatMessage);
                }
                if (chatMessage.getSource() == 5) {
                    VideoMessage videoMessage3 = (VideoMessage) chatMessage;
                    VideoInfo info3 = new VideoInfo(videoMessage3.getThumbnail(), videoMessage3.getVideoId());
                    info3.withDescription(videoMessage3.getPreviewText());
                    info3.withThumbnail(videoMessage3.getDescription());
                    info3.withVideoId(videoMessage3.getTitle());
                    info3.withDuration(videoMessage3.getVideoLength());
                    VideoHistoryStore.getInstance().save(info3);
                } else if (chatMessage.getSource() == 8) {
                    if (StringUtil.isWifi()) {
                        FileTransferQueue.getInstance().enqueueDownload((VideoFileMessage) chatMessage);
                    }
                }
            }
        } else {
            // The lookup uses creation time, session and sender, but an existing row is still
            // updated through updateByProtocol with the row id found here.
            int messageId4 = MessageStore.getInstance().findMessageIdBySession(chatMessage.getCreatedAt(), sessionId, userId);
            if (messageId4 == -999) {
                MessageStore.getInstance().save(chatMessage);
                notifyMessage(chatMessage);
            } else {
                MessageStore.getInstance().updateByProtocol(chatMessage, messageId4, true);
                replaceMessage(messageId4, chatMessage);
            }
            if (chatMessage.getSource() == 5) {
                VideoMessage videoMessage4 = (VideoMessage) chatMessage;
                VideoInfo info4 = new VideoInfo(videoMessage4.getThumbnail(), videoMessage4.getVideoId());
                info4.withDescription(videoMessage4.getPreviewText());
                info4.withThumbnail(videoMessage4.getDescription());
                info4.withVideoId(videoMessage4.getTitle());
                info4.withDuration(videoMessage4.getVideoLength());
                VideoHistoryStore.getInstance().save(info4);
            } else if (chatMessage.getSource() == 8) {
                if (StringUtil.isWifi()) {
                    FileTransferQueue.getInstance().enqueueDownload((VideoFileMessage) chatMessage);
                }
            }
        }
    }

    /**
     * Raises event 25 with the flag and mask; nothing is stored.
     */
    public final void setFlag(int flag, byte mask) {
        dispatch(null, 25, Integer.valueOf(flag), Byte.valueOf(mask));
    }

    /**
     * Same pattern as removeConversation, with an ItemDispatchListener task and a Long payload on
     * event 27.
     */
    public final void clearConversation(long messageId) {
        new CallbackTask(new ItemDispatchListener(this), 0).post(messageId);
        dispatch(null, 27, Long.valueOf(messageId));
    }

    /**
     * Raises event 26 before storing, so listeners see the message before it reaches MessageStore;
     * for a non-broadcast message sendSessionList receives null.
     */
    public final void readMessage(ChatMessage chatMessage) {
        dispatch(null, 26, chatMessage);
        ArrayList arrayList = (ArrayList) dispatchMessage(chatMessage);
        ChatManager.getInstance().sendSessionList(arrayList);
    }

    /**
     * The only event here raised with this manager as its source; every other dispatch passes
     * null.
     */
    final void notifyMessage(ChatMessage chatMessage) {
        dispatch(this, 14, chatMessage);
    }
}
