/*
 * Decodes inbound chat packets and passes the results to the ConversationManager singleton.
 * handlePacket skips a leading int, reads an opcode byte and handles opcodes 1, 3, 4, 11 and 12;
 * it drops any other opcode. Message payloads go through the parse methods. Each of these reads a
 * signed count byte, then that many fields that each start with a type byte, and uses the current
 * time when no time arrives. Any exception stops work on that packet, and finally closes the
 * reader quietly.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.CacheFiles;
import fentario.mchatcore.message.TypedMessage;
import fentario.mchatcore.message.ImageMessage;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.message.VoiceMessage;
import fentario.mchatcore.feed.BubbleInfo;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;

public class IncomingPacketHandler {
    private static final String TAG = IncomingPacketHandler.class.getSimpleName();

    /**
     * Field type 0 is the text, 1 a timestamp in seconds, 2 a color and 3 a font byte; types 1 to
     * 3 each skip a short before their value.
     */
    private static final StyledTextMessage parseText(int id, long time, PacketReader r) throws ProtocolException {
        // The count is a signed byte: 0x03 gives three fields, while 0x80 and above give a
        // negative limit and no field is read.
        int c = (byte) r.readByte();
        int limit = c;
        int localColor = 0;
        String str = "";
        long sentTime = 0;
        int color = AppConfig.getTextNormalColor();
        byte font = (byte) 0;
        boolean[] ext = new boolean[]{false, false};
        int i = 0;
        while (i < limit) {
            // A type outside 0 to 3 consumes only its type byte, so the byte after it is read as
            // the next field's type.
            byte type = (byte) r.readByte();
            i++;
            if (type == (byte) 0) {
                str = r.readShortString();
            } else if (type == (byte) 1) {
                r.readShort();
                sentTime = ((long) r.readInt()) * 1000;
            } else if (type == (byte) 2) {
                ext[0] = true;
                r.readShort();
                // OR with -16777216 (0xFF000000) sets the top byte to 0xFF, e.g. 0x00336699
                // becomes 0xFF336699.
                color = -16777216 | r.readInt();
            } else if (type == (byte) 3) {
                r.readShort();
                font = (byte) r.readByte();
                ext[1] = false;
            }
        }
        if (ext[1] && !ext[0]) {
            color = -8126332;
        }
        if (sentTime == 0) {
            sentTime = StringUtil.currentTime();
        }
        if (id == AppConfig.getAccountId()) {
            localColor = 1;
        }
        return new StyledTextMessage(id, str, color, font, localColor != 0, sentTime, time);
    }

    public static void handlePacket(Packet packet) {
        PacketReader r = null;
        if (packet != null && packet.body != null) {
            try {
                r = new PacketReader(packet.body);
                // Skips the leading int that PacketFactory writes as 0 ahead of every opcode.
                r.readInt();
                AppConfig.isTestMode();
                byte op = (byte) r.readByte();
                // Once the reader has been built, the packet's body field is cleared, and reading
                // goes on through r.
                packet.body = null;
                switch (op) {
                    // Status change: a conversation id and a status byte, dispatched as event 40.
                    case 1: {
                        int conversationId = r.readInt();
                        byte status = (byte) r.readByte();
                        ConversationManager.getInstance().updateStatus(conversationId, status);
                        break;
                    }
                    // Pending list: a short count, then for each bubble an int style index, a kind
                    // byte, a byte-length string and further fields read by StringUtil.readFields.
                    case 3: {
                        int conversationId = r.readInt();
                        int count = r.readShort();
                        ArrayList<BubbleInfo> pending = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            BubbleInfo bubble = new BubbleInfo();
                            bubble.styleIndex = r.readInt();
                            bubble.kind = (byte) r.readByte();
                            bubble.text = r.readByteString();
                            StringUtil.readFields(r, bubble);
                            pending.add(bubble);
                        }
                        ConversationManager.getInstance().updatePending(conversationId, pending);
                        break;
                    }
                    case 4: {
                        int conversationId = r.readInt();
                        // Single bubble with the same layout as in case 3, preceded by a bubble
                        // type byte.
                        byte bubbleType = (byte) r.readByte();
                        BubbleInfo bubble = new BubbleInfo();
                        bubble.styleIndex = r.readInt();
                        bubble.kind = (byte) r.readByte();
                        bubble.text = r.readByteString();
                        StringUtil.readFields(r, bubble);
                        ConversationManager.getInstance().updateBubble(conversationId, bubbleType, bubble);
                        break;
                    }
                    // New message: conversation id, sender id and time ints, a message type byte
                    // and its fields, then the sender's status byte and int-length name.
                    case 11: {
                        int conversationId = r.readInt();
                        int senderId = r.readInt();
                        int time = r.readInt();
                        TypedMessage msg = null;
                        // 0 is text, 2 image, 10 location and 11 voice. Any other type leaves msg
                        // null without reading its fields, and the null is still dispatched.
                        switch ((byte) r.readByte()) {
                            case 0:
                                msg = parseText(senderId, time, r);
                                break;
                            case 2:
                                msg = parseImage(senderId, time, r);
                                break;
                            case 10:
                                msg = parseLocation(senderId, time, r);
                                break;
                            case 11:
                                msg = parseVoice(senderId, time, r);
                                break;
                            default:
                                break;
                        }
                        byte status = (byte) r.readByte();
                        String name = r.readIntString();
                        // The sender is packed into a BubbleInfo: styleIndex holds the sender id,
                        // kind the status and text the name.
                        BubbleInfo sender = new BubbleInfo();
                        sender.styleIndex = senderId;
                        sender.kind = status;
                        sender.text = name;
                        ChatConversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                        // The sender is recorded only if the conversation is already known and has
                        // a senders list; the message is dispatched either way.
                        if (conversation != null && conversation.senders != null) {
                            conversation.senders.add(sender);
                        }
                        ConversationManager.getInstance().updateMessage(conversationId, msg);
                        break;
                    }
                    // Message edit: only text is handled, and only the decoded string is
                    // forwarded, so color and font are dropped.
                    case 12: {
                        int conversationId = r.readInt();
                        int senderId = r.readInt();
                        int time = r.readInt();
                        switch ((byte) r.readByte()) {
                            case 0: {
                                StyledTextMessage text = parseText(senderId, time, r);
                                ConversationManager.getInstance().updateText(conversationId, text.getText());
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Closed here on success; the finally block also closes it, through closeQuietly,
                // on every path.
                r.close();
            } catch (ProtocolException e) {
                // Protocol and I/O errors end this packet without logging; since each case reads
                // before it dispatches, a failed read dispatches nothing for that case.
                AppConfig.isTestMode();
            } catch (IOException e) {
                AppConfig.isTestMode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (r != null) {
                    r.closeQuietly();
                }
            }
        }
    }

    /**
     * sentId receives the packet's time value and is also the key passed to
     * CacheFiles.saveChatHead for the image bytes.
     */
    private static final ImageMessage parseImage(int from, long sentId, PacketReader r) throws ProtocolException {
        boolean myself;
        int c = (byte) r.readByte();
        String localUrl = "";
        byte level = (byte) 0;
        long sentTime = 0;
        int i = 0;
        // Field 0 is the image bytes, 1 a timestamp in seconds and 3 a level byte; any other type
        // consumes only its type byte.
        while (i < c) {
            byte type = (byte) r.readByte();
            if (type == (byte) 0) {
                // localUrl is what saveChatHead returns; it stays empty when no image field
                // arrives.
                localUrl = CacheFiles.saveChatHead(String.valueOf(sentId), r.readShortBytes());
            } else if (type == (byte) 1) {
                r.readShort();
                sentTime = ((long) r.readInt()) * 1000;
            } else if (type == (byte) 3) {
                r.readShort();
                level = (byte) r.readByte();
            }
            i++;
        }
        if (sentTime == 0) {
            sentTime = StringUtil.currentTime();
        }
        if (from == AppConfig.getAccountId()) {
            myself = true;
        } else {
            myself = false;
        }
        return new ImageMessage(from, localUrl, myself, sentTime, sentId, level);
    }

    /**
     * Fields 5, 6 and 7 are place name, address and detail address and 1 is a timestamp in
     * seconds; any other type is skipped by its short length.
     */
    private static LocationMessage parseLocation(int from, long sentTime, PacketReader r) throws ProtocolException {
        int c = (byte) r.readByte();
        int limit = c;
        String placeName = null;
        String addr = null;
        String detailAddr = null;
        // icon is never filled from the packet, so each location message gets an empty icon; names
        // stay null when their field is absent.
        String icon = "";
        long timestamp = 0;
        int i = 0;
        while (i < limit) {
            byte type = (byte) r.readByte();
            i++;
            if (type == (byte) 5) {
                placeName = r.readShortString();
            } else if (type == (byte) 6) {
                addr = r.readShortString();
            } else if (type == (byte) 7) {
                detailAddr = r.readShortString();
            } else if (type == (byte) 1) {
                r.readShort();
                timestamp = ((long) r.readInt()) * 1000;
            } else {
                int length = r.readShort();
                r.skip(length);
            }
        }
        if (timestamp == 0) {
            timestamp = StringUtil.currentTime();
        }
        return new LocationMessage(from, detailAddr, placeName, addr, icon, from == AppConfig.getAccountId(), timestamp, sentTime);
    }

    /**
     * Field 2 is an int voice id, 0 the audio bytes and 1 a timestamp in seconds; any other type
     * is skipped by its short length.
     */
    private static VoiceMessage parseVoice(int from, long sentVoiceId, PacketReader r) throws ProtocolException {
        int c = (byte) r.readByte();
        int limit = c;
        long sentTime = 0;
        long voiceId = 0;
        long voiceFileId = 0;
        boolean myself = false;
        byte[] voice = null;
        if (from == AppConfig.getAccountId()) {
            myself = true;
        }
        int i = 0;
        while (i < limit) {
            byte type = (byte) r.readByte();
            i++;
            if (type == (byte) 2) {
                r.readShort();
                voiceId = (long) r.readInt();
            } else if (type == (byte) 0) {
                voice = r.readShortBytes();
            } else if (type == (byte) 1) {
                r.readShort();
                sentTime = ((long) r.readInt()) * 1000;
            } else {
                int c2 = r.readShort();
                r.skip(c2);
            }
        }
        if (sentTime == 0) {
            sentTime = StringUtil.currentTime();
        }
        // Audio is cached only when present: the account's own messages are saved under sentTime
        // and others under the packet time passed in, and that key becomes voiceFileId. Without
        // audio, voiceFileId stays 0.
        if (voice != null) {
            if (myself) {
                CacheFiles.getVoicePath(sentTime);
                CacheFiles.saveVoice(sentTime, voice);
                voiceFileId = sentTime;
            } else {
                CacheFiles.saveChatHead(String.valueOf(sentVoiceId), voice);
                voiceFileId = sentVoiceId;
            }
        }
        return new VoiceMessage(from, (int) voiceId, voiceFileId, myself, sentTime, sentVoiceId);
    }
}
