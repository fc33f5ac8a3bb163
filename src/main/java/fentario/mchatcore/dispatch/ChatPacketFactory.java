/*
 * Builds outgoing chat and group packets: each public builder sets pkt.type to a service id from
 * AppConfig and fills pkt.body with bytes from a PacketWriter. Every body begins with the header
 * from newWriter, which holds a request id, a packet type byte and, for targets other than GROUP,
 * an extra zero byte. Message builders go through encodeBody, which adds a recipient section, an
 * index, a protocol type, the field parts supplied by the small Packet classes of this package,
 * and an end flag. Group requests that expect a reply take an id from nextRequestId and store
 * their arguments in pendingRequests, where a reply handler can claim them once through
 * takePending.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.message.ChatTarget;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.StickerMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.TypedMessage;
import fentario.mchatcore.message.VideoMessage;
import fentario.mchatcore.message.VideoFileMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.util.StringUtil;

/**
 * Two Packet types meet here: the imported net Packet carries type and body, while the field parts
 * passed to encodeBody use the fully qualified packet.Packet interface with getType and getBody.
 */
public class ChatPacketFactory {
    private static final String TAG = ChatPacketFactory.class.getSimpleName();
    // Context of outstanding requests, keyed by request id
    private static Hashtable pendingRequests = new Hashtable();
    /**
     * Math.random() is below 1.0, so the seed starts between 0 and 99 and the first id handed out
     * is between 1 and 100.
     */
    private static int requestSeed = (int) (Math.random() * 100.0);

    /**
     * Increments before returning, so the starting seed itself is never used as an id; a seed of
     * 41 yields 42 and then 43 on the next call.
     */
    private static int nextRequestId() {
        requestSeed = requestSeed + 1;
        return requestSeed;
    }

    /**
     * Returns the stored arguments and removes them, so a second call with the same id gets null
     * from Hashtable.get; an id that was never registered also yields null.
     */
    public static Object takePending(int id) {
        Object val = pendingRequests.get(id);
        pendingRequests.remove(id);
        return val;
    }

    /**
     * Every body starts with this header: the request id, then the packet type byte. PRIVATE and
     * BROADCAST targets get one more zero byte, which GROUP omits, so a group header is one byte
     * shorter.
     */
    private static PacketWriter newWriter(ChatTarget target, int requestId, byte packetType) {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.writeInt(requestId);
        packetWriter.writeByte(packetType);
        if (target != ChatTarget.GROUP) {
            packetWriter.writeByte(0);
        }
        return packetWriter;
    }

    /**
     * Uses request id 0 and packet type 11 and is not registered in pendingRequests. After the
     * user id and chat id it writes a constant byte 2, then the current time in whole seconds,
     * because currentTimeMillis is divided by 1000.
     */
    public static Packet buildPrivateTimed(int userId, long chatId) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        PacketWriter writer = newWriter(ChatTarget.PRIVATE, 0, (byte) 11);
        writer.writeInt(userId);
        writer.writeLong(chatId);
        writer.writeByte(2);
        writer.writeInt((int) (System.currentTimeMillis() / 1000));
        pkt.body = writer.toByteArray();
        return pkt;
    }

    /**
     * Has the same layout as buildPrivateTimed but uses packet type 12, and the last byte comes
     * from the caller instead of a timestamp.
     */
    public static Packet buildPrivateTypedRequest(int userId, long chatId, byte extra) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        PacketWriter writer = newWriter(ChatTarget.PRIVATE, 0, (byte) 12);
        writer.writeInt(userId);
        writer.writeLong(chatId);
        writer.writeByte(extra);
        pkt.body = writer.toByteArray();
        return pkt;
    }

    /**
     * Uses a group header with request id 0. The caller's requestId goes into the body as a long
     * after the group id, so it is not matched through pendingRequests. The body ends with the
     * user id and a constant zero byte.
     */
    public static Packet buildGroupMemberRequest(int userId, long groupId, long requestId) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, 0, (byte) 11);
        writer.writeLong(groupId);
        writer.writeLong(requestId);
        writer.writeInt(userId);
        writer.writeByte(0);
        pkt.body = writer.toByteArray();
        return pkt;
    }

    public static Packet buildPrivateSwitch(int userId, boolean flag) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        // The single value from StringUtil.nextRandom is used twice: as the index that encodeBody
        // writes and as the body of the int field part, so both carry the same number.
        int rand = StringUtil.nextRandom();
        try {
            // Passing false for isGroupChat makes encodeBody write header type 2. The chat id 0 is
            // never read on the PRIVATE branch.
            pkt.body = encodeBody(ChatTarget.PRIVATE, 0L, false, Integer.valueOf(userId), rand, (byte) 4,
                new fentario.mchatcore.packet.Packet[]{new BooleanFlagField(flag), new IntField(rand)}, (byte) 0);
        } catch (IOException e) {
            // On IOException the trace is printed and the packet is still returned, without a body
            // having been assigned.
            e.printStackTrace();
        }
        return pkt;
    }

    public static Packet buildPrivateStatus(int userId, boolean a, boolean b) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        // Uses the fixed request id 4095 and packet type 21 and is not tracked in pendingRequests.
        PacketWriter writer = newWriter(ChatTarget.PRIVATE, 4095, (byte) 21);
        writer.writeInt(userId);
        // Packs the two booleans into one byte, with a in bit 0 and b in bit 1: a alone gives 1, b
        // alone gives 2, both give 3 and neither gives 0.
        byte flag;
        if (a) {
            flag = b ? (byte) 3 : (byte) 1;
        } else {
            flag = b ? (byte) 2 : (byte) 0;
        }
        writer.writeByte(flag);
        pkt.body = writer.toByteArray();
        return pkt;
    }

    public static Packet buildGroupQuit(long groupId) {
        int id = nextRequestId();
        // Only the group id is registered here, as a Long, not wrapped in an array like the other
        // pending entries.
        pendingRequests.put(id, Long.valueOf(groupId));
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 7);
        writer.writeLong(groupId);
        pkt.body = writer.toByteArray();
        String data = "gen quit packet = " + pkt.body;
        AppConfig.isTestMode();
        return pkt;
    }

    /**
     * Stores group id, user id, action and callback under the new request id, so a reply can be
     * matched to its callback. The body carries the same three values after a type 20 group
     * header.
     */
    public static Packet buildGroupAction(long groupId, int userId, byte action, fentario.mchatcore.ResultCallback callback) {
        int id = nextRequestId();
        Packet pkt = new Packet();
        Object[] args = {Long.valueOf(groupId), Integer.valueOf(userId), Byte.valueOf(action), callback};
        pendingRequests.put(id, args);
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 20);
        writer.writeLong(groupId);
        writer.writeInt(userId);
        writer.writeByte(action);
        pkt.body = writer.toByteArray();
        String data = "groupId=" + groupId + " userId=" + userId + " action=" + ((int) action);
        AppConfig.isTestMode();
        return pkt;
    }

    /**
     * The notice text exists only in the pending entry. The body writes just the group id, the
     * user id and the data type through writeByte.
     */
    public static Packet buildGroupNotice(long groupId, int userId, String notice, int dataType) {
        int id = nextRequestId();
        Object[] args = {Long.valueOf(groupId), Integer.valueOf(dataType), notice};
        pendingRequests.put(id, args);
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 13);
        writer.writeLong(groupId);
        writer.writeInt(userId);
        writer.writeByte(dataType);
        pkt.body = writer.toByteArray();
        AppConfig.isTestMode();
        return pkt;
    }

    /**
     * Called by buildFromEvent for source 2. The groupId argument goes into encodeBody's index
     * slot, and chatId becomes a TimeBodySource, which sends it divided by 1000. Passing true for
     * isGroupChat selects header type 1, and the protocol type is 9.
     */
    private static Packet buildPrivateNotice(long groupId, int userId, String reason, long chatId) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        try {
            pkt.body = encodeBody(ChatTarget.PRIVATE, 0L, true, Integer.valueOf(userId), groupId, (byte) 9,
                new fentario.mchatcore.packet.Packet[]{new StringBodySource(reason), new TimeBodySource(chatId)}, (byte) 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pkt;
    }

    /**
     * Uses a type 12 group request that is registered for a reply. The callback is at index 2 of
     * the pending array, after the group id and the user id.
     */
    public static Packet buildGroupRequest(long groupId, int userId, fentario.mchatcore.ResultCallback callback) {
        int id = nextRequestId();
        Object[] args = {Long.valueOf(groupId), Integer.valueOf(userId), callback};
        pendingRequests.put(id, args);
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 12);
        writer.writeLong(groupId);
        writer.writeInt(userId);
        pkt.body = writer.toByteArray();
        AppConfig.isTestMode();
        return pkt;
    }

    /**
     * The reason string is kept only in pendingRequests. The body holds just the group id after a
     * type 23 group header.
     */
    public static Packet buildGroupCancelApplication(long groupId, String reason) {
        int id = nextRequestId();
        Object[] args = {Long.valueOf(groupId), reason};
        pendingRequests.put(id, args);
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 23);
        writer.writeLong(groupId);
        pkt.body = writer.toByteArray();
        String data = "gen calcel application = " + pkt.body;
        AppConfig.isTestMode();
        return pkt;
    }

    /**
     * Writes the size of userIds as one byte, then each id as an int. Every element must be an
     * Integer, or the loop's cast throws ClassCastException. memberIds and the callback are stored
     * only in the pending entry.
     */
    public static Packet buildGroupInvite(long groupId, List userIds, List memberIds, fentario.mchatcore.ResultCallback callback) {
        int id = nextRequestId();
        Object[] args = {Long.valueOf(groupId), userIds, memberIds, callback};
        pendingRequests.put(id, args);
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 6);
        writer.writeLong(groupId);
        writer.writeByte(userIds.size());
        for (Integer i : (List<Integer>) userIds) {
            writer.writeInt(i.intValue());
        }
        pkt.body = writer.toByteArray();
        String data = "gen invite packet = " + pkt.body;
        AppConfig.isTestMode();
        return pkt;
    }

    /**
     * Takes a new request id for the header but does not record it in pendingRequests. The fields
     * follow in this order: account id from AppConfig, a 1/0 byte from male, name, avatar, a 1/0
     * byte from verified, then age as a long.
     */
    public static Packet buildPrivateProfile(String name, String avatar, long age, boolean male, boolean verified) throws IOException {
        int id = nextRequestId();
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        PacketWriter writer = newWriter(ChatTarget.PRIVATE, id, (byte) 23);
        writer.writeLong(AppConfig.getAccountId());
        writer.writeByte(male ? 1 : 0);
        writer.writeByteString(name);
        writer.writeByteString(avatar);
        if (verified) {
            writer.writeByte(1);
        } else {
            writer.writeByte(0);
        }
        writer.writeLong(age);
        pkt.body = writer.toByteArray();
        return pkt;
    }

    /**
     * Writes the added ids after a short count, then a constant byte 1, then the removed ids after
     * their own short count; both lists must hold Long values. For example, added [5, 6] and
     * removed [] give 2, two longs, 1, 0. memberNames is only stored in the pending entry.
     */
    public static Packet buildGroupMemberUpdate(List added, List memberNames, List removed) {
        int id = nextRequestId();
        Object[] args = {added, memberNames, removed};
        pendingRequests.put(id, args);
        Packet pkt = new Packet();
        pkt.type = AppConfig.getGroupChatServiceId();
        PacketWriter writer = newWriter(ChatTarget.GROUP, id, (byte) 18);
        writer.writeShort(added.size());
        for (int i = 0; i < added.size(); i++) {
            writer.writeLong(((Long) added.get(i)).longValue());
        }
        writer.writeByte(1);
        writer.writeShort(removed.size());
        for (int i2 = 0; i2 < removed.size(); i2++) {
            writer.writeLong(((Long) removed.get(i2)).longValue());
        }
        pkt.body = writer.toByteArray();
        return pkt;
    }

    public static Packet buildVoicePacket(VoiceMessage voice) {
        Packet pkt = new Packet();
        Object target = null;
        // GROUP leaves target null because encodeBody's GROUP branch reads only the session id.
        // PRIVATE passes getMonetId for the Integer cast there, and BROADCAST passes getParts,
        // which must be an ArrayList of Integer.
        switch (voice.getRecipientType()) {
            case GROUP:
                pkt.type = AppConfig.getGroupChatServiceId();
                break;
            case PRIVATE:
                target = voice.getMonetId();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
            case BROADCAST:
                target = voice.getParts();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
        }
        // An enabled message gets end flag 0 and, because the same boolean is passed to
        // encodeBody, header type 1. A disabled message gets end flag 1 and header type 2.
        int expired = voice.isEnabled() ? 0 : 1;
        try {
            pkt.body = encodeBody(voice.getRecipientType(), voice.getSessionId(), voice.isEnabled(), target, voice.getCreatedAt(), (byte) 11,
                new fentario.mchatcore.packet.Packet[]{new RecordFileSource(voice), new RecordHeaderSource(voice), new AmrAudioSource(), new RecordDurationSource(voice)},
                (byte) expired);
        } catch (IOException e) {
            e.printStackTrace();
            // Returns null when encoding throws, so callers such as buildFromEvent can pass on a
            // null packet.
            return null;
        }
        return pkt;
    }

    public static Packet buildVideoPacket(VideoMessage video) {
        Packet pkt = new Packet();
        Object target = null;
        // Uses the same recipient and flag handling as buildVoicePacket, with protocol type 12 and
        // seven field parts taken from the video message.
        switch (video.getRecipientType()) {
            case GROUP:
                pkt.type = AppConfig.getGroupChatServiceId();
                break;
            case PRIVATE:
                target = video.getMonetId();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
            case BROADCAST:
                target = video.getParts();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
        }
        int expired = video.isEnabled() ? 0 : 1;
        try {
            pkt.body = encodeBody(video.getRecipientType(), video.getSessionId(), video.isEnabled(), target, video.getCreatedAt(), (byte) 12,
                new fentario.mchatcore.packet.Packet[]{new VideoIdField(video), new VideoLengthField(video), new ThumbnailField(video), new DescriptionField(video), new TitleField(video), new PreviewTextField(video), new MessageTimeField(video)},
                (byte) expired);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return pkt;
    }

    public static Packet buildImagePacket(ImageMessage image) {
        Packet pkt = new Packet();
        Object target = null;
        // Uses the same recipient and flag handling, with protocol type 2 and three parts: file
        // content, file time and a placeholder.
        switch (image.getRecipientType()) {
            case GROUP:
                pkt.type = AppConfig.getGroupChatServiceId();
                break;
            case PRIVATE:
                target = image.getMonetId();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
            case BROADCAST:
                target = image.getParts();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
        }
        int expired = image.isEnabled() ? 0 : 1;
        try {
            pkt.body = encodeBody(image.getRecipientType(), image.getSessionId(), image.isEnabled(), target, image.getCreatedAt(), (byte) 2,
                new fentario.mchatcore.packet.Packet[]{new FileContentField(image), new FileTimeField(image), new PlaceholderFieldTwo()},
                (byte) expired);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return pkt;
    }

    public static Packet buildLocationPacket(LocationMessage location) {
        Packet pkt = new Packet();
        Object target = null;
        switch (location.getRecipientType()) {
            case GROUP:
                pkt.type = AppConfig.getGroupChatServiceId();
                break;
            case PRIVATE:
                target = location.getMonetId();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
            case BROADCAST:
                target = location.getParts();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
        }
        int expired = location.isEnabled() ? 0 : 1;
        try {
            // Uses protocol type 10. The four parts supply field types 5, 6, 7 and 1 for latitude,
            // longitude, display text and sent time.
            pkt.body = encodeBody(location.getRecipientType(), location.getSessionId(), location.isEnabled(), target, location.getCreatedAt(), (byte) 10,
                new fentario.mchatcore.packet.Packet[]{new LatitudeSource(location), new LongitudeSource(location), new DisplayTextSource(location), new LocationTimeSource(location)},
                (byte) expired);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pkt;
    }

    public static Packet buildFromEvent(TypedMessage msg) {
        Packet pkt;
        // Chooses a builder by getSource(): 0 styled text, 1 image, 2 private notice from a
        // sticker's text, 3 location, 4 voice, 5 video, 8 video file, 10 timed private packet, and
        // 11 a bare header. Sources 6, 7, 9 and any other value give null. Each cast expects the
        // source to match the message subclass; otherwise it throws ClassCastException.
        switch (msg.getSource()) {
            case 0:
                pkt = buildStyledTextPacket((StyledTextMessage) msg);
                break;
            case 1:
                pkt = buildImagePacket((ImageMessage) msg);
                break;
            case 2:
                // createdAt fills the index slot and sentTime fills the time field, which is sent
                // divided by 1000.
                pkt = buildPrivateNotice(msg.getCreatedAt(), msg.getMonetId(), ((StickerMessage) msg).getText(), msg.getSentTime());
                break;
            case 3:
                pkt = buildLocationPacket((LocationMessage) msg);
                break;
            case 4:
                pkt = buildVoicePacket((VoiceMessage) msg);
                break;
            case 5:
                pkt = buildVideoPacket((VideoMessage) msg);
                break;
            case 6:
            case 7:
            case 9:
            default:
                pkt = null;
                break;
            case 8:
                pkt = buildVideoFilePacket((VideoFileMessage) msg);
                break;
            case 10:
                // The message's createdAt is used as the chat id here.
                pkt = buildPrivateTimed(msg.getMonetId(), msg.getCreatedAt());
                break;
            case 11:
                // Sends only the private header, with the message id as the request id and packet
                // type 3, and no body fields.
                int id = msg.getMessageId();
                Packet pkt1 = new Packet();
                pkt1.type = AppConfig.getChatRoomServiceId();
                pkt1.body = newWriter(ChatTarget.PRIVATE, id, (byte) 3).toByteArray();
                pkt = pkt1;
                break;
        }
        return pkt;
    }

    public static Packet buildStyledTextPacket(StyledTextMessage msg) {
        Packet pkt = new Packet();
        Object target = null;
        // Same recipient and flag handling as the other media builders, with protocol type 0 and
        // three parts: text, sent time and a placeholder.
        switch (msg.getRecipientType()) {
            case GROUP:
                pkt.type = AppConfig.getGroupChatServiceId();
                break;
            case PRIVATE:
                target = msg.getMonetId();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
            case BROADCAST:
                target = msg.getParts();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
        }
        int expired = msg.isEnabled() ? 0 : 1;
        try {
            pkt.body = encodeBody(msg.getRecipientType(), msg.getSessionId(), msg.isEnabled(), target, msg.getCreatedAt(), (byte) 0,
                new fentario.mchatcore.packet.Packet[]{new StyledTextBodySource(msg), new StyledTextTimeSource(msg), new PlaceholderField()},
                (byte) expired);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return pkt;
    }

    public static Packet buildVideoFilePacket(VideoFileMessage video) {
        Packet pkt = new Packet();
        Object target = null;
        // Same recipient and flag handling, with protocol type 17. FileSizeSource, VideoTimeSource
        // and PieceCountSource supply types 0, 1 and 2 ahead of four more parts.
        switch (video.getRecipientType()) {
            case GROUP:
                pkt.type = AppConfig.getGroupChatServiceId();
                break;
            case PRIVATE:
                target = video.getMonetId();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
            case BROADCAST:
                target = video.getParts();
                pkt.type = AppConfig.getChatRoomServiceId();
                break;
        }
        int expired = video.isEnabled() ? 0 : 1;
        try {
            pkt.body = encodeBody(video.getRecipientType(), video.getSessionId(), video.isEnabled(), target, video.getCreatedAt(), (byte) 17,
                new fentario.mchatcore.packet.Packet[]{new FileSizeSource(video), new VideoTimeSource(video), new PieceCountSource(video), new MessageFileSource(video), new MessageThumbSource(video), new MessageHeaderSource(video), new MessageBodySource(video)},
                (byte) expired);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return pkt;
    }

    public static Packet buildSwitchPacket(boolean enabled) {
        AppConfig.isTestMode();
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        // Uses the fixed request id 4095 and packet type 5, followed by one byte: 1 when enabled,
        // 0 when not.
        PacketWriter writer = newWriter(ChatTarget.PRIVATE, 4095, (byte) 5);
        writer.writeByte(enabled ? 1 : 0);
        pkt.body = writer.toByteArray();
        return pkt;
    }

    // Writes the recipient header, then the index, the protocol type, the field parts and the end flag
    private static byte[] encodeBody(ChatTarget target, long chatId, boolean isGroupChat, Object targetValue, long index, byte protocolType, fentario.mchatcore.packet.Packet[] parts, byte endFlag) throws IOException {
        PacketWriter writer;
        // The recipient section fixes the header type: GROUP and PRIVATE use 1 when isGroupChat is
        // true and 2 otherwise, while BROADCAST always uses 4 and ignores both the flag and
        // chatId.
        switch (target) {
            case GROUP:
                writer = newWriter(ChatTarget.GROUP, 0, !isGroupChat ? (byte) 2 : (byte) 1);
                writer.writeLong(chatId);
                break;
            case PRIVATE:
                writer = newWriter(ChatTarget.PRIVATE, 0, !isGroupChat ? (byte) 2 : (byte) 1);
                // targetValue must be a boxed Integer on this branch.
                writer.writeInt(((Integer) targetValue).intValue());
                break;
            case BROADCAST:
                // Writes the member count as one byte, then each member as an int; for example,
                // members [7, 9] give 2, then 7, then 9.
                ArrayList members = (ArrayList) targetValue;
                writer = newWriter(ChatTarget.BROADCAST, 0, (byte) 4);
                writer.writeByte(members.size());
                for (int i = 0; i < members.size(); i++) {
                    writer.writeInt(((Integer) members.get(i)).intValue());
                }
                break;
            default:
                writer = null;
                break;
        }
        writer.writeLong(index);
        writer.writeByte(protocolType);
        // The parts go to StringUtil.writeFields between the protocol type and the end flag byte.
        StringUtil.writeFields(writer, parts);
        writer.writeByte(endFlag);
        return writer.toByteArray();
    }

    /**
     * Same shape as buildPrivateSwitch but with protocol type 13. The random value again appears
     * both as the index and as a type 1 IntBodySource field.
     */
    public static Packet buildPrivateBroadcastFlag(int userId, boolean enabled) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getChatRoomServiceId();
        int rand = StringUtil.nextRandom();
        try {
            pkt.body = encodeBody(ChatTarget.PRIVATE, 0L, false, Integer.valueOf(userId), rand, (byte) 13,
                new fentario.mchatcore.packet.Packet[]{new BooleanFlagFieldTwo(enabled), new IntBodySource(rand)}, (byte) 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pkt;
    }
}
