package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.protocol.BytesField;
import fentario.mchatcore.protocol.PacketField;
import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

/**
 * Base class for a chat session. Its state is stored as typed fields: 1 flags, 2 sort time, 3 user
 * id, 4 title, which onPacket reads back.
 */
public abstract class ChatSession implements PacketListener {
    protected long userId;
    public String title;
    public boolean selected;
    public boolean loaded = false;
    public int unreadCount = 0;
    public String sortName = "";
    public int type = 0;
    byte flags = (byte) 0;
    protected ChatMessage lastMessage = null;
    protected long sortTime = 0;
    protected byte state = (byte) 0;
    protected String draft = "";
    public int id;

    protected ChatSession(int type, int id) {
        this.type = type;
        this.id = id;
    }

    public final long getSortTime() {
        return this.sortTime;
    }

    public abstract ChatMessage getMessage(int msgId, long time);

    public abstract ChatMessage createMessage(int senderId, String text, String path, long time, VideoSource source);

    public abstract ChatMessage getMessage(String tempId, int msgId);

    public abstract ChatMessage createMessage(String content, int senderId, String name, String address, String detail, String icon);

    public abstract ChatMessage createMessage(String content, String name, String extra);

    public final void setState(byte state) {
        this.state = state;
    }

    /**
     * Field types other than 1 to 4 are ignored here.
     */
    @Override
    public void onPacket(byte type, byte[] body) {
        if (type == 1) {
            // Only the first byte of the body is kept.
            this.flags = body[0];
        } else if (type == 2) {
            this.sortTime = StringUtil.bytesToLong(body);
        } else if (type == 4) {
            this.title = StringUtil.bytesToString(body);
        } else if (type == 3) {
            this.userId = StringUtil.bytesToLong(body);
        }
    }

    public final void setSortTime(long time) {
        setSortTime(time, true);
    }

    /**
     * With writeDatabase false only the in-memory value changes. In both cases sendActive(true)
     * runs.
     */
    public final void setSortTime(long time, boolean writeDatabase) {
        this.sortTime = time;
        if (writeDatabase) {
            new CallbackTask(new SortTimeListener(this), 1).cancelPending(null);
        }
        ChatManager.getInstance().sendActive(true);
    }

    /**
     * Opening a session clears its unread count and notifications. It also marks the session
     * loaded, so later messages are not counted as unread.
     */
    public final void activate(String myName) {
        this.unreadCount = 0;
        this.sortName = myName;
        PushNotifier.clearChatNotifications();
        ChatManager.getInstance().sendActive(false);
        this.loaded = true;
        // Bit 0 of flags marks the session ready. Persistence is scheduled only when that bit is
        // first set.
        if (1 != (this.flags & 1)) {
            this.flags = (byte) (this.flags | 1);
            new CallbackTask(new FlagListener(this), 1).cancelPending(null);
        }
        refresh();
    }

    protected abstract void loadItems(ArrayList<PacketField> items);

    public final void readFrom(PacketReader r) throws ProtocolException {
        if (r != null) {
            StringUtil.readInto(r, this);
            this.lastMessage = findLastMessage();
        }
    }

    public void updateLastMessage(ChatMessage cmsg, boolean isNew) {
        // The new message replaces lastMessage when there is none, when cmsg is null, or when
        // expungeStale differs. Otherwise lastMessage is recomputed through findLastMessage.
        if (this.lastMessage == null || cmsg == null || this.lastMessage.expungeStale() != cmsg.expungeStale()) {
            this.lastMessage = cmsg;
            // The unread count rises only for new local messages while the session is not loaded.
            if (!this.loaded && cmsg != null && cmsg.isLocal() && isNew) {
                this.unreadCount++;
            }
        } else {
            this.lastMessage = findLastMessage();
        }
    }

    public abstract void reload(boolean force);

    protected abstract boolean loadMessages(List<ChatMessage> messages);

    public abstract ChatMessage getMessageByTempId(String tempId);

    public final void markReady() {
        this.flags = (byte) (this.flags | 1);
    }

    public abstract void persist(boolean now);

    /**
     * Returns true, and recomputes lastMessage, only when msgId equals the last message's
     * getCreatedAt.
     */
    public final boolean refreshIfLast(long msgId) {
        if (this.lastMessage == null || this.lastMessage.getCreatedAt() != msgId) {
            return false;
        }
        this.lastMessage = findLastMessage();
        return true;
    }

    public final long getLastMessageId() {
        // Returns 0 when there is no last message.
        return this.lastMessage == null ? 0 : this.lastMessage.clear();
    }

    public final void setDraft(String draft) {
        this.draft = draft;
    }

    public final void setTitle(String title) {
        this.title = title;
        new CallbackTask(new TitleListener(this), 1).cancelPending(null);
    }

    /**
     * Ready means bit 0 of flags is set.
     */
    public final boolean isReady() {
        return 1 == (this.flags & 1);
    }

    public final ChatMessage getLastMessage() {
        return this.lastMessage;
    }

    protected abstract ChatMessage findLastMessage();

    protected abstract void refresh();

    public abstract String getDisplayName();

    /**
     * Subclass items are written first, then user id, flags, sort time, and the title only when it
     * is non-empty. Reading back a stream with no title leaves title unchanged.
     */
    public final byte[] serialize() throws IOException {
        PacketWriter pw = new PacketWriter();
        ArrayList<PacketField> items = new ArrayList<>();
        loadItems(items);
        items.add(new BytesField((byte) 3, StringUtil.longToBytes(this.userId)));
        items.add(new FlagsPart(this));
        items.add(new SortTimePart(this));
        if (!StringUtil.isEmpty(this.title)) {
            items.add(new TitlePart(this));
        }
        StringUtil.writeAll(pw, items);
        return pw.toByteArray();
    }

    public final String getDraft() {
        return this.draft;
    }

    public final byte getState() {
        return this.state;
    }

    public final void deleteCache() {
        CacheFiles.deleteFile(getFilePath());
    }

    protected abstract String getFilePath();

    /**
     * True when the subclass reports no file path.
     */
    public final boolean hasNoFile() {
        return getFilePath() == null;
    }

    public final long getUserId() {
        return this.userId;
    }
}
