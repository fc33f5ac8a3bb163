package fentario.mchatcore.dispatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.ShellApp;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.VideoSource;
import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.packet.PacketListener;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.packet.TypedBytesPacket;
import fentario.mchatcore.pushnotification.PushNotifier;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.util.StringUtil;

/**
 * Base class for a chat session. Its state is stored as typed fields: 1 flags, 2 sort time, 3 chat
 * id, 4 title, which onPacket reads back.
 */
public abstract class ChatListItem implements PacketListener {
    public long chatId;
    public String name;
    public boolean selected;
    public boolean active = false;
    /** Set while the group is the room of the running game. */
    public boolean inGame = false;
    /** Library wallpaper chosen for this chat; empty for none or a photo. */
    public String wallpaperResId = "";
    public int unreadCount = 0;
    public String sortName = "";
    public int type = 0;
    byte flags = (byte) 0;
    protected ChatMessage lastMessage = null;
    protected long sortTime = 0;
    protected byte state = (byte) 0;
    protected String draft = "";
    public int sessionId;

    protected ChatListItem(int id, int type) {
        this.type = type;
        this.sessionId = id;
    }

    public final long getSortTime() {
        return this.sortTime;
    }

    public abstract ChatMessage sendEmoji(int duration, long fileKey);

    public abstract ChatMessage sendShareMessage(int senderId, String path, String thumb, long size, VideoSource source);

    public abstract ChatMessage sendLinkMessage(String text, int color);

    public abstract ChatMessage sendCardMessage(String url, int duration, String thumb, String title, String videoId, String description);

    public abstract ChatMessage sendFileMessage(String longitude, String latitude, String address);

    public final void setInputState(byte state) {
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
            this.name = StringUtil.bytesToString(body);
        } else if (type == 3) {
            this.chatId = StringUtil.bytesToLong(body);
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
            new CallbackTask(new SortTimeListener(this), 1).postToBackground(null);
        }
        ChatManager.getInstance().sendActive(true);
    }

    /**
     * Opening a session clears its unread count and notifications. It also marks the session
     * loaded, so later messages are not counted as unread.
     */
    public final void setName(String myName) {
        this.unreadCount = 0;
        this.sortName = myName;
        PushNotifier.clearChatNotifications();
        ChatManager.getInstance().sendActive(false);
        this.active = true;
        // Bit 0 of flags marks the session ready. Persistence is scheduled only when that bit is
        // first set.
        if (1 != (this.flags & 1)) {
            this.flags = (byte) (this.flags | 1);
            new CallbackTask(new FlagListener(this), 1).postToBackground(null);
        }
        refreshMessages();
    }

    protected abstract void writeFields(ArrayList<Packet> items);

    public final void readFrom(PacketReader r) throws ProtocolException {
        if (r != null) {
            StringUtil.readFields(r, this);
            this.lastMessage = loadLatestMessage();
        }
    }

    public void onMessageAdded(ChatMessage cmsg, boolean isNew) {
        // The new message replaces lastMessage when there is none, when cmsg is null, or when
        // getMessageId differs. Otherwise lastMessage is recomputed through loadLatestMessage.
        if (this.lastMessage == null || cmsg == null || this.lastMessage.getMessageId() != cmsg.getMessageId()) {
            this.lastMessage = cmsg;
            // The unread count rises only for new local messages while the session is not loaded.
            if (!this.active && cmsg != null && cmsg.isLocal() && isNew) {
                this.unreadCount++;
            }
        } else {
            this.lastMessage = loadLatestMessage();
        }
    }

    public abstract void setTyping(boolean typing);

    protected abstract boolean applyUpdates(List<UserInfo> contacts);

    public abstract ChatMessage sendImageMessage(String path);

    public final void init() {
        this.flags = (byte) (this.flags | 1);
    }

    public abstract void setNotifyEnabled(boolean off);

    /**
     * Returns true, and recomputes lastMessage, only when msgId equals the last message's
     * getCreatedAt.
     */
    public final boolean matches(long msgId) {
        if (this.lastMessage == null || this.lastMessage.getCreatedAt() != msgId) {
            return false;
        }
        this.lastMessage = loadLatestMessage();
        return true;
    }

    public final long getLastMessageId() {
        // Returns 0 when there is no last message.
        return this.lastMessage == null ? 0 : this.lastMessage.getSentTime();
    }

    public final void setDraft(String draft) {
        this.draft = draft;
    }

    public final void setTitle(String title) {
        this.name = title;
        new CallbackTask(new TitleListener(this), 1).postToBackground(null);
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

    protected abstract ChatMessage loadLatestMessage();

    protected abstract void refreshMessages();

    public abstract String getLastMessageText();

    /**
     * True when the last message went out from this account.
     */
    public final boolean isSentByMe() {
        return this.lastMessage != null && !this.lastMessage.isLocal();
    }

    /**
     * Subclass items are written first, then chat id, flags, sort time, and the title only when it
     * is non-empty. Reading back a stream with no title leaves title unchanged.
     */
    public final byte[] serialize() throws IOException {
        PacketWriter pw = new PacketWriter();
        ArrayList<Packet> items = new ArrayList<>();
        writeFields(items);
        items.add(new TypedBytesPacket((byte) 3, StringUtil.longToBytes(this.chatId)));
        items.add(new FlagsPart(this));
        items.add(new SortTimePart(this));
        if (!StringUtil.isEmpty(this.name)) {
            items.add(new TitlePart(this));
        }
        StringUtil.writeFields(pw, items);
        return pw.toByteArray();
    }

    public final String getDraft() {
        return this.draft;
    }

    public final byte getType() {
        return this.state;
    }

    /**
     * Drops the photo wallpaper file, so a library wallpaper set next is the one shown.
     */
    public final void clearWallpaper() {
        CacheFiles.deleteFile(getCachePath());
    }

    public final void setWallpaper(String resId) {
        this.wallpaperResId = resId == null ? "" : resId;
    }

    /**
     * Library wallpapers are patterns and are tiled; a photo is shown once.
     */
    public final boolean hasTiledWallpaper() {
        return !StringUtil.isEmpty(this.wallpaperResId);
    }

    /** The chat's wallpaper: the library picture chosen, else the photo kept for it; null for none. */
    public final Bitmap loadWallpaper() {
        Resources res = ShellApp.getInstance().getResources();
        if (hasTiledWallpaper()) {
            return BitmapFactory.decodeResource(res, res.getIdentifier(wallpaperResId, "drawable", ShellApp.getInstance().getPackageName()));
        }
        return getCachePath() == null ? null : BitmapFactory.decodeFile(getCachePath());
    }

    protected abstract String getCachePath();

    /**
     * True when the subclass reports no file path.
     */
    public final boolean hasNoFile() {
        return getCachePath() == null;
    }

    public final long getGroupId() {
        return this.chatId;
    }
}
