/*
 * Binds a chat list entry to one peer's UserInfo, creating it through open or restoring it from
 * type-51 and type-52 packets. Each send method builds a message for the peer and hands it to
 * MessageManager.dispatchMessage. It then either sends a packet and queues the message in
 * PendingMessages, or, for video files, passes it to FileTransferQueue. Finally it records the
 * message locally through onMessageAdded and moves the sort time to now. Nearly every method reads
 * conversationInfo.userId, so conversationInfo must be set first. The needsSync flag is shared
 * with ConversationFlagPacket and with insertMessage, which clears it.
 */
package fentario.mchatcore.dispatch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.contacts.ContactEntry;
import fentario.mchatcore.contacts.ContactsManager;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.database.RoomCache;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.ui.chat.MessageHolderFactory;
import fentario.mchatcore.util.StringUtil;

/**
 * One-to-one chat item. Its peer and its sync flag round-trip through packet types 51 and 52:
 * writeFields writes them and onPacket reads them back.
 */
public final class ConversationSession extends ChatListItem
{
    /**
     * Null after the int constructor until open or a type-51 packet assigns it.
     */
    public UserInfo conversationInfo;
    boolean needsSync;
    /** Set for a session whose last message is the first-run placeholder. */
    boolean isNew;

    protected ConversationSession(int sessionId)
    {
        super(sessionId, 256);
        conversationInfo = null;
        needsSync = false;
    }

    protected ConversationSession(UserInfo conversationInfo)
    {
        super(0, 256);
        this.conversationInfo = null;
        this.needsSync = false;
        this.conversationInfo = conversationInfo;
    }

    /**
     * A temporary session with id 0 is registered with RoomCache only to obtain an id, and a
     * second session carrying that id is returned. Example: open(42) for an unknown contact builds
     * a placeholder with userId 42 and empty fields and requests a reload of [42]. If register
     * returns 7, the result has id 7 and the name from getDisplayName(42, "").
     */
    public static ConversationSession open(int userId)
    {
        ConversationSession session = new ConversationSession(0);
        UserInfo contact = ContactsManager.getInstance().getContact(userId);
        if (contact == null)
        {
            // The placeholder stays until applyUpdates receives a contact with the same userId and
            // swaps it in.
            contact = new UserInfo(userId, "", 0, "", "", "", "", 0, "", 0, 0, "");
            requestCacheLoad(userId);
        }
        session.conversationInfo = contact;
        int sessionId = RoomCache.getInstance().register(session);
        ConversationSession result = new ConversationSession(sessionId);
        result.conversationInfo = contact;
        result.name = ContactsManager.getInstance().getDisplayName(userId, "");
        return result;
    }

    /**
     * reloadContacts takes a list, so the single id is wrapped in a one-element list.
     */
    private static void requestCacheLoad(int userId)
    {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(userId);
        ContactsManager.getInstance().reloadContacts(ids);
    }

    @Override
    public final ChatMessage sendEmoji(int messageId, long emojiId)
    {
        int peerId = conversationInfo.userId;
        // The message is dispatched to MessageManager before its packet is sent, then kept in
        // PendingMessages. onMessageAdded comes last, so a set needsSync flag triggers its task
        // only after the send.
        VoiceMessage voice = new VoiceMessage(peerId, messageId, emojiId, true, StringUtil.currentTime(), AppConfig.nextLongId());
        MessageManager.getInstance();
        MessageManager.dispatchMessage(voice);
        PacketDispatcher.sendPacket(ChatPacketFactory.buildVoicePacket(voice));
        PendingMessages.enqueue(voice);
        onMessageAdded(voice, true);
        setSortTime(System.currentTimeMillis());
        return voice;
    }

    @Override
    public final ChatMessage sendShareMessage(int type, String path, String thumb, long creatorId, VideoSource source)
    {
        int peerId = conversationInfo.userId;
        long ts = AppConfig.nextLongId();
        // The long file size is cast to int, keeping only its low 32 bits.
        int size = (int)CacheFiles.getFileSize(path);
        // The same ts value is passed in two argument positions.
        VideoFileMessage msg = new VideoFileMessage(peerId, "", thumb, path, creatorId, size, type, ts, StringUtil.currentTime(), ts, source);
        MessageManager.getInstance();
        MessageManager.dispatchMessage(msg);
        // No packet is sent here. enqueueSend posts code 256, which starts the chunked upload, and
        // it returns without doing anything if a message with the same id is already queued.
        FileTransferQueue.getInstance().enqueueSend(msg);
        onMessageAdded(msg, true);
        setSortTime(System.currentTimeMillis());
        return msg;
    }

    @Override
    public final ChatMessage sendLinkMessage(String url, int duration)
    {
        int peerId = conversationInfo.userId;
        StyledTextMessage msg = new StyledTextMessage(peerId, url, duration, true, StringUtil.currentTime(), AppConfig.nextLongId());
        MessageManager.getInstance();
        MessageManager.dispatchMessage(msg);
        PacketDispatcher.sendPacket(ChatPacketFactory.buildStyledTextPacket(msg));
        PendingMessages.enqueue(msg);
        onMessageAdded(msg, true);
        setSortTime(System.currentTimeMillis());
        return msg;
    }

    @Override
    public final ChatMessage sendCardMessage(String thumb, int width, String videoUrl, String title, String body, String pageUrl)
    {
        int peerId = conversationInfo.userId;
        VideoMessage msg = new VideoMessage(peerId, title, videoUrl, thumb, width, title, body, pageUrl, StringUtil.currentTime(), AppConfig.nextLongId());
        MessageManager.getInstance();
        MessageManager.dispatchMessage(msg);
        PacketDispatcher.sendPacket(ChatPacketFactory.buildVideoPacket(msg));
        PendingMessages.enqueue(msg);
        onMessageAdded(msg, true);
        setSortTime(System.currentTimeMillis());
        return msg;
    }

    @Override
    public final ChatMessage sendFileMessage(String filePath, String fileName, String fileType)
    {
        int peerId = conversationInfo.userId;
        // The file's type, name and path go into a LocationMessage. Its fifth argument is null.
        LocationMessage msg = new LocationMessage(peerId, fileType, fileName, filePath, null, true, StringUtil.currentTime(), AppConfig.nextLongId());
        MessageManager.getInstance();
        MessageManager.dispatchMessage(msg);
        PacketDispatcher.sendPacket(ChatPacketFactory.buildLocationPacket(msg));
        PendingMessages.enqueue(msg);
        onMessageAdded(msg, true);
        setSortTime(System.currentTimeMillis());
        return msg;
    }

    @Override
    public final void onPacket(byte type, byte[] value)
    {
        switch (type)
        {
            // The peer is resolved from contacts first. An unknown id gets a placeholder whose
            // country is the preferred locale's display country, plus a reload request; name is
            // left unchanged on that path.
            case 51:
                int userId = StringUtil.bytesToInt(value);
                ContactsManager contactsMgr = ContactsManager.getInstance();
                conversationInfo = contactsMgr.getContact(userId);
                if (conversationInfo == null)
                {
                    conversationInfo = new UserInfo(userId, "", 0, "", "", AppConfig.getPreferLocale().getDisplayCountry(), "", 0, "", 0, 0, "");
                    requestCacheLoad(userId);
                }
                else
                {
                    List<ContactEntry> entries = ContactsManager.getInstance().getTasks(userId);
                    // When the contact has entries, the name comes from the first entry's contact
                    // and display name. Otherwise it comes from the contact's own name.
                    if (entries == null || entries.size() == 0)
                    {
                        name = contactsMgr.getDisplayName(conversationInfo.userId, conversationInfo.name);
                    }
                    else
                    {
                        name = contactsMgr.getDisplayName(entries.get(0).contact.userId, entries.get(0).getDisplayName());
                    }
                }
                break;

            case 52:
                // Only the first byte is read and any nonzero value means true, so the packet must
                // hold at least one byte.
                needsSync = value[0] != 0;
                break;

            default:
                // Every other type is decoded by ChatListItem.
                super.onPacket(type, value);
                break;
        }
    }

    @Override
    protected final void writeFields(ArrayList<Packet> writers)
    {
        // Both packets read the session's fields when getBody runs, not when they are added, and
        // they are written in id-then-flag order.
        writers.add(new ConversationIdPacket(this));
        writers.add(new ConversationFlagPacket(this));
    }

    @Override
    public final void onMessageAdded(ChatMessage msg, boolean isNew)
    {
        // Goes through insertMessage so that the needsSync check runs for every added message.
        insertMessage(msg, isNew);
    }

    @Override
    public final void setTyping(boolean isTyping)
    {
        PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateSwitch(conversationInfo.userId, isTyping));
    }

    /**
     * Returns the result of a linear scan; the first contact with the peer's userId replaces
     * conversationInfo, and the method returns true. The display name falls back to the current
     * name. An empty list or no match returns false and changes nothing.
     */
    @Override
    protected final boolean applyUpdates(List<UserInfo> contacts)
    {
        int count = contacts.size();
        for (int i = 0; i < count; i++)
        {
            UserInfo contact = contacts.get(i);
            if (conversationInfo.userId == contact.userId)
            {
                conversationInfo = contact;
                name = ContactsManager.getInstance().getDisplayName(contact.userId, name);
                return true;
            }
        }
        return false;
    }

    @Override
    public final ChatMessage sendImageMessage(String path)
    {
        int peerId = conversationInfo.userId;
        long ts = AppConfig.nextLongId();
        // The image is first copied into the cache under the ts value as its name, and the message
        // refers to that saved copy rather than to the original path.
        String saved = CacheFiles.saveChatHead(String.valueOf(ts), CacheFiles.readFile(new File(path)));
        ImageMessage msg = new ImageMessage(peerId, saved, true, StringUtil.currentTime(), ts, (byte)0);
        MessageManager.getInstance();
        MessageManager.dispatchMessage(msg);
        PacketDispatcher.sendPacket(ChatPacketFactory.buildImagePacket(msg));
        String log = "[ImageMessage] send : localId=" + msg.getMessageId() + " ProtocolId=" + msg.getCreatedAt();
        AppConfig.isTestMode();
        PendingMessages.enqueue(msg);
        onMessageAdded(msg, true);
        setSortTime(System.currentTimeMillis());
        return msg;
    }

    /**
     * needsSync is cleared before the task is submitted, so only the first message after the flag
     * is set triggers it. The task's listener saves this session to RoomCache when the
     * result code is 1.
     */
    public final void insertMessage(ChatMessage msg, boolean isNew)
    {
        // The base class records the message before the sync check, so the cache save that the
        // task triggers sees the new message.
        super.onMessageAdded(msg, isNew);
        if (needsSync)
        {
            needsSync = false;
            CallbackTask task = new CallbackTask(new CacheRemovalListener(this), 1);
            // The task is posted with no argument, and CacheRemovalListener ignores its argument.
            task.post(null);
        }
    }

    @Override
    public final void setNotifyEnabled(boolean isOff)
    {
        PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateBroadcastFlag(conversationInfo.userId, isOff));
    }

    @Override
    protected final ChatMessage loadLatestMessage()
    {
        int peerId = conversationInfo.userId;
        MessageStore store = MessageStore.getInstance();
        new MessageHolderFactory(peerId);
        // Integer.MAX_VALUE is passed as the bound so that no stored message is excluded by it.
        // Only the first element of the returned list is used, and null is returned when nothing
        // is stored.
        List<ChatMessage> messages = store.getMessagesByMonetBefore(1, peerId, Integer.MAX_VALUE);
        if (messages == null || messages.size() == 0)
        {
            return null;
        }
        return messages.get(0);
    }

    @Override
    protected final void refreshMessages()
    {
        int peerId = conversationInfo.userId;
        // The store update and the read reports run inside MessageCleanupTask when this task
        // fires, not on the calling thread.
        CallbackTask task = new CallbackTask(new MessageCleanupTask(this, peerId), 1);
        task.post(null);
    }

    @Override
    public final String getLastMessageText()
    {
        // With no last message the preview is empty whatever needsSync holds.
        return lastMessage == null ? (needsSync ? "" : "") : lastMessage.getPreviewText();
    }

    @Override
    protected final String getCachePath()
    {
        // A per-peer wallpaper path is returned only when that file exists on disk; otherwise the
        // result is null.
        String path = CacheFiles.getWallpaperPath(String.valueOf(conversationInfo.userId));
        return !new File(path).exists() ? null : path;
    }
}
