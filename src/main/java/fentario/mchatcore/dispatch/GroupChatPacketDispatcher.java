/*
 * Decodes one server packet for group chat and routes its fields to ChatManager, GameManager,
 * MessageManager or MessageDecoders, chosen by a one-byte code that follows a leading int sequence
 * number. Server pushes that carry a session id and an opt id are answered with an acknowledgement
 * packet from ChatPacketFactory.buildGroupMemberRequest, sent through PacketDispatcher. Replies to
 * earlier requests instead recover that request's saved arguments with
 * ChatPacketFactory.takePending, keyed by the sequence number. PacketReader is read strictly in
 * order, so every case must read fields in the exact wire order.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;
import fentario.pk.logic.report2.GameManager;

public class GroupChatPacketDispatcher {
    private static final String TAG = GroupChatPacketDispatcher.class.getSimpleName();

    /**
     * Reads a pushed group message and acknowledges it, then passes it to
     * ChatManager.handleMemberUpdate. The two counts are shorts, and a count of zero or less gives
     * an empty list. The acknowledgement is also sent from the catch block, so the server still
     * gets one when the trailing sentTime or tag fields cannot be read or handling throws.
     */
    private static void parseNewMessage(PacketReader reader) throws ProtocolException {
        long sessionId = reader.readLong();        // protocol header: session Id
        long messageId = reader.readLong();        // protocol body: msgId
        int senderUid = reader.readInt();          // protocol body: sender Id
        int toUidCnt = reader.readShort();   // protocol body: number of toUser
        List toUidList = new ArrayList();
        for (int i = 0; i < toUidCnt; ++i)
            toUidList.add(reader.readInt());       // protocol body: list of toUid

        int paramCnt = reader.readShort();   // protocol body: number of params
        List paramsList = new ArrayList();
        for (int i = 0; i < paramCnt; ++i)
            paramsList.add(reader.readByteString()); // protocol body: param string

        String contentType = reader.readByteString();        // protocol body: contentType
        String content = reader.readByteString();  // protocol body: content
        try
        {
            String sentTime = reader.readByteString();  // protocol body: sendedTime
            int tag = reader.readByte();     // protocol body: tag

            // The acknowledgement goes out before the message is handed to ChatManager.
            Packet packet = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, messageId);
            PacketDispatcher.sendPacket(packet);

            ChatManager.getInstance().handleMemberUpdate(
                sessionId,
                content,
                senderUid,
                contentType,
                toUidList,
                paramsList,
                messageId,
                tag,
                sentTime);
        }
        catch (Exception e)
        {
            PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupMemberRequest(0, sessionId, messageId));
        }
    }

    /**
     * Entry point for one incoming packet: it reads the sequence number and object code, runs the
     * matching case, and closes the reader on every path. A code with no case reads nothing
     * further and is ignored.
     */
    public static void dispatchPacket(Packet packet)
    {
        // A packet with no body is dropped without reading.
        if (packet == null || packet.body == null) return;
        PacketReader reader = null;

        try
        {
            reader = new PacketReader(packet.body);

            // Sequence number of the request this packet answers; reply cases use it as the key
            // for ChatPacketFactory.takePending.
            int sessionNo = reader.readInt();
            byte objectName = (byte)reader.readByte();
            AppConfig.isTestMode();

            // Drops the packet's reference to the body; decoding continues from the reader alone,
            // and several cases reuse the packet variable for their acknowledgement.
            packet.body = null;
            switch (objectName)
            {
            case 8:          // send message
                parseNewMessage(reader);
                break;
            case 17:         // message read
                parseMessageRead(reader);
                break;
            // Opt id acknowledged first, then ChatManager.sendMemberTime receives the session,
            // sender, mark byte and opt id.
            case 15:         // message time
            {
                long sessionId = reader.readLong();   // session Id
                long optId = reader.readLong();       // protocol Id
                int fromUid = reader.readInt();       // sender Id
                byte mark = (byte)reader.readByte();  // message mark/tag

                packet = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(packet);

                ChatManager.getInstance().sendMemberTime(sessionId, fromUid, mark, optId);
                break;
            }
            case 9:          // message delivery
            {
                long sessionId = reader.readLong();   // session Id
                long optId = reader.readLong();       // protocol Id
                int senderId = reader.readInt();      // sender (to read-user) id

                packet = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(packet);

                ChatManager.getInstance().sendMemberRead(sessionId, senderId, optId);
                break;
            }
            // Server confirmation of a message this client sent; no acknowledgement is sent back.
            case 11:         // send message acknowledged
            {
                long groupId = reader.readLong();
                long protocolId = reader.readLong();
                int senderId = reader.readInt();
                // Only a status byte of 0 removes the pending message; update type 16 with the
                // current time is applied only if a pending entry with that protocol id was found.
                if ((byte) reader.readByte() == 0) {
                    ChatMessage message = PendingMessages.removeByProtocolId(protocolId);
                    String log = "[ACK_SEND_MESSAGE] groupId=" + groupId + "; ProtocolId="
                            + protocolId + "senderId=" + senderId;
                    AppConfig.isTestMode();
                    if (message != null) {
                        MessageManager.getInstance().applyUpdateType(protocolId, groupId, 16, StringUtil.currentTime());
                    }
                }
                break;
            }
            // Reply case: the pending entry is an Object[] of {Long, Integer, Byte,
            // ResultCallback}, passed to sendMemberStatus with the result byte last.
            case 20:
            {
                int resultCode = reader.readByte();
                Object pending = ChatPacketFactory.takePending(sessionNo);
                ChatManager.getInstance().sendMemberStatus(((Long)((Object[])(Object[])pending)[0]).longValue(),
                                                     ((Integer)((Object[])(Object[])pending)[1]).intValue(),
                                                     ((Byte)((Object[])(Object[])pending)[2]).byteValue(),
                                                     (ResultCallback)((Object[])(Object[])pending)[3],
                                                     resultCode);
                break;
            }
            case 21:
            {
                // Fields are groupId, accountId, two JSON strings, eventTime, then sendTime.
                // sendTime is the opt id in the acknowledgement, and applyMemberEvent takes
                // sendTime before eventTime.
                long groupId = reader.readLong();       // protocol header: session Id
                int accountId = reader.readInt();     // protocol body: userId
                String beforeJsonContent = reader.readByteString();
                String afterJsonContent = reader.readByteString();
                long eventTime = reader.readLong();
                long sendTime = reader.readLong();

                Packet localPacket = ChatPacketFactory.buildGroupMemberRequest(0, groupId, sendTime);
                PacketDispatcher.sendPacket(localPacket);

                ChatManager.getInstance().applyMemberEvent(groupId, accountId, beforeJsonContent, afterJsonContent, sendTime, eventTime);
                break;
            }
            // The acknowledgement is built after all reads, so it is sent whether or not the
            // optional tail is present.
            case 14:
            {
                long groupId = reader.readLong();    // protocol header: session Id
                long optId = reader.readLong();        //                optId

                String uid = reader.readByteString();
                int type = reader.readInt();
                String host = reader.readByteString();
                String port = reader.readByteString();
                String call = reader.readByteString();
                // protocol and version are optional, and the invite reaches GameManager only when
                // index and expire follow them. With just the five required strings, only the
                // acknowledgement is sent.
                if (reader.available() > 0) {
                    String protocol = reader.readByteString();
                    String version = reader.readByteString();
                    if (reader.available() > 0) {
                        int index = reader.readInt();
                        long expire = reader.readLong();
                        GameManager.getInstance().onInviteReceived(groupId, uid, type, host, port, call, version, protocol, expire, index);
                    }
                }
                Packet pt = ChatPacketFactory.buildGroupMemberRequest(0, groupId, optId);
                PacketDispatcher.sendPacket(pt);
                break;
            }
            // The trailing long is read so the fields stay in order, but only the session, sender
            // and name reach sendMemberName.
            case 10:
            {
                long sessionId = reader.readLong();            // protocol header: session Id
                long optId = reader.readLong();                // protocol Id
                int senderId = reader.readInt();
                String name = reader.readByteString();
                long tm = reader.readLong();

                Packet packet2 = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(packet2);

                ChatManager.getInstance().sendMemberName(sessionId, senderId, name);
                break;
            }
            // Unlike most cases, optId comes last, after the two JSON strings and the sent time.
            case 24:
            {
                long sessionId = reader.readLong();           // protocol header: session Id
                int userId = reader.readInt();                // protocol body: userId
                String beforeInfo = reader.readByteString();  // protocol body: original JSON
                String afterInfo = reader.readByteString();   // protocol body: update JSON
                long sendedTime = reader.readLong();          // protocol body: sended time
                long optId = reader.readLong();                // protocol Id
                Packet pt = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(pt);
                ChatManager.getInstance().updateMemberInfo(sessionId, userId, beforeInfo, afterInfo, sendedTime);
                break;
            }
            // After acknowledging, the read count and opt id go to sendMemberPoint.
            case 16:
            {
                long sessionId = reader.readLong();  // protocol header: session Id
                long optId = reader.readLong();      // protocol Id
                int senderId = reader.readInt();     // protocol body: target uid
                int readCount = reader.readInt();
                Packet packet3 = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(packet3);

                ChatManager.getInstance().sendMemberPoint(sessionId, senderId, readCount, optId);
                break;
            }
            case 19:
            {
                long sessionId = reader.readLong();  // protocol header: session Id
                long optId = reader.readLong();        //                optId

                int targetId = reader.readInt();    // protocol body: target uid
                int status = reader.readByte();    // protocol body: status
                long tm2 = reader.readLong();

                Packet pt = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(pt);

                ChatManager.getInstance().applyGroupUpdate(sessionId, status, targetId, tm2);
                break;
            }
            // Reply case: the pending entry is {Long sessionId, Integer gameType, ResultCallback}.
            // Result 0 continues with sendGroupRequest; any other value hands the callback to the
            // static ChatManager.sendRefresh.
            case 12:
            {
                byte resultCode = (byte) reader.readByte();
                Object[] session = (Object[]) ChatPacketFactory.takePending(sessionNo);
                long sessionId = (Long) session[0];
                int gameType = (Integer) session[1];
                ResultCallback localResultCallback = (ResultCallback) session[2];
                if (resultCode == 0)
                    ChatManager.getInstance().sendGroupRequest(sessionId, gameType, localResultCallback);
                else {
                    ChatManager.getInstance();
                    ChatManager.sendRefresh(localResultCallback);
                }

                break;
            }
            // Reply case: the pending entry is {Long sessionId, String name}, and the result byte
            // is passed through to GameManager.removeRequest.
            case 23:
            {
                Object[] session = (Object[]) ChatPacketFactory.takePending(sessionNo);
                long sessionId = (Long) session[0];
                String name = (String) session[1];
                int resultCode = reader.readByte();
                GameManager.getInstance().removeRequest(sessionId, name, resultCode);
                break;
            }
            // Reply case that reads nothing more from the body: the three lists saved with the
            // request go to processRemovals in add, modify, remove order.
            case 18:
            {
                Object[] session = (Object[]) ChatPacketFactory.takePending(sessionNo);
                List addIds = (List)session[0], modifyIds = (List)session[1], removeIds = (List)session[2];
                GameManager.getInstance().processRemovals(addIds, modifyIds, removeIds);
                break;
            }
            // Reply case: the pending entry is {Long, Integer gameType, String}. On result 0,
            // gameType 0 maps to handleJoinedGame(..., true, ...) and any other type to false; a
            // non-zero result goes to handleJoinResult.
            case 13:
            {
                byte resultCode = (byte) reader.readByte();
                Object[] session = (Object[]) ChatPacketFactory.takePending(sessionNo);
                Long sessionId = (Long) session[0];
                int gameType = (Integer) session[1];
                String gamePass = (String) session[2];
                if (resultCode == 0) {
                    if (gameType == 0)
                        GameManager.getInstance().handleJoinedGame(sessionId, true, gamePass);
                    else
                        GameManager.getInstance().handleJoinedGame(sessionId, false, gamePass);
                } else
                    GameManager.getInstance().handleJoinResult(resultCode, sessionId, gamePass);
                break;
            }
            // The status byte goes to GameManager.handleRequestAction after the acknowledgement;
            // targetId is read to keep the order but not passed on.
            case 22:
            {
                long sessionId = reader.readLong();  // protocol header: session Id
                long optId = reader.readLong();        //                optId

                int targetId = reader.readInt();         // protocol body: target uid
                int status = reader.readByte(); // protocol body: status

                Packet pt = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(pt);

                GameManager.getInstance().handleRequestAction(sessionId, status);
                break;
            }
            // Direct message: the sender comes before the session id, and no acknowledgement is
            // sent here. The operation byte picks a MessageDecoders handler, which reads the rest
            // of the body, and unknown operations are ignored.
            case 2:
            {
                int sendAccountId = reader.readInt();     // protocol body: sender account ID
                long sessionId = reader.readLong();    // protocol body: session ID
                long optId = reader.readLong();          // protocol Id

                byte operation = (byte)reader.readByte();    //                operation
                switch (operation)
                {
                case 0:      // Text
                    MessageDecoders.handleTextMessage(1024, sessionId, sendAccountId, optId, reader);
                    break;
                case 2:      // Image
                    MessageDecoders.handleImageMessage(1024, sessionId, sendAccountId, optId, reader);
                    break;
                case 17:     // Video
                    MessageDecoders.handleVideoMessage(1024, sessionId, sendAccountId, optId, reader);
                    break;
                case 10:     // Gift
                    MessageDecoders.handleGiftMessage(1024, sessionId, sendAccountId, optId, reader);
                    break;
                case 11:     // Acknowledge msg: raw
                    MessageDecoders.handleAckMessage(1024, sessionId, sendAccountId, optId, reader);
                    break;
                case 12:     // Signal msg (JSON)
                    MessageDecoders.handleSignalMessage(1024, sessionId, sendAccountId, optId, reader);
                    break;
                }
                break;
            }
            // Group message: the acknowledgement carries the sender uid in place of 0 and is sent
            // before decoding. So it goes out even when the operation byte matches no handler
            // below.
            case 1:
            {
                int from = reader.readInt();      // protocol body: sender uid
                long gkey = reader.readLong();      // protocol body: group key
                long optId = reader.readLong();        //                optId

                byte operation = (byte)reader.readByte(); //       operation
                PacketDispatcher.sendPacket(ChatPacketFactory.buildGroupMemberRequest(from, gkey, optId));
                switch (operation)
                {
                case 0:      // Text
                    MessageDecoders.handleTextMessage(1024, gkey, from, optId, reader);
                    break;
                case 2:      // Image
                    MessageDecoders.handleImageMessage(1024, gkey, from, optId, reader);
                    break;
                case 17:     // Video
                    MessageDecoders.handleVideoMessage(1024, gkey, from, optId, reader);
                    break;
                case 10:     // Gift
                    MessageDecoders.handleGiftMessage(1024, gkey, from, optId, reader);
                    break;
                case 11:     // Acknowledge msg: raw
                    MessageDecoders.handleAckMessage(1024, gkey, from, optId, reader);
                    break;
                case 12:     // Signal msg (JSON)
                    MessageDecoders.handleSignalMessage(1024, gkey, from, optId, reader);
                    break;
                }
                break;
            }
            // Reply case: the pending entry is {Long key, List, List, ResultCallback}. The uid
            // count here is a single byte, and list type 0 goes to sendMemberListUpdate with the
            // saved lists, while any other type goes to sendMemberEvent.
            case 6:
            {
                byte type = (byte)reader.readByte();          // protocol body: list type
                Object[] session = (Object[]) ChatPacketFactory.takePending(sessionNo);
                long key = (Long) session[0];
                List removeIds = (List) session[1];
                List addIds = (List) session[2];
                ResultCallback localResultCallback = (ResultCallback) session[3];
                List list = new ArrayList();
                int count = reader.readByte();          // protocol body: target count
                for (int i = 0; i < count; ++i) {
                    list.add(reader.readInt());         // protocol body: target uid
                }

                if (type == 0) {
                    ChatManager.getInstance().sendMemberListUpdate(key, list, removeIds, addIds, localResultCallback);
                } else {
                    ChatManager.getInstance().sendMemberEvent(type, key, list, localResultCallback);
                }
                break;
            }
            // Reply case whose pending entry is a bare Long session id; nothing is called when it
            // is null. Type 0 reports the session closed, and other types go to sendStatus.
            case 7:
            {
                byte type = (byte)reader.readByte();     // protocol: operation list type
                Long sessionId = (Long) ChatPacketFactory.takePending(sessionNo);
                if (type == 0) {
                    if (sessionId != null) {
                        ChatManager.getInstance().sendSessionClosed(sessionId.longValue());
                    }
                } else if (sessionId != null) {
                    ChatManager.getInstance().sendStatus(type, sessionId.longValue());
                }
                break;
            }
            case 25:
            {
                long sessionId = reader.readLong();        //                sessionId
                int senderId = reader.readInt();         // protocol body: target uid
                String beforeInfo = reader.readByteString();  // protocol body: JSON before
                // This string is read with readIntString, unlike the other strings in this case,
                // so the sender's encoding of it must match.
                String afterInfo = reader.readIntString();  // protocol body: JSON after
                long sendedTime = reader.readLong();  // protocol body: sended time
                long optId = reader.readLong();        //                optId

                Packet pt = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
                PacketDispatcher.sendPacket(pt);

                ChatManager.getInstance().applyMemberTextUpdate(sessionId, senderId, beforeInfo, afterInfo, sendedTime, optId);
                break;
            }
            }
            // Closes the reader on the normal path; the finally block also closes it quietly,
            // which covers exits through any catch.
            reader.close();
        } catch (ProtocolException e) {
            AppConfig.isTestMode();
        } catch (IOException e) {
            AppConfig.isTestMode();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.closeQuietly();
            }
        }
    }

    /**
     * Reads a read-receipt push in wire order, acknowledges its opt id, then tells ChatManager to
     * mark the sender's messages in the session as read. The target and string lists use short
     * counts like parseNewMessage.
     */
    private static void parseMessageRead(PacketReader reader) throws ProtocolException {
        long sessionId = reader.readLong();        // protocol header: session Id
        long optId = reader.readLong();              // protocol body: optId
        int sendId = reader.readInt();      // protocol body: sender id
        reader.readByteString();                  // protocol body: message content
        int targets = reader.readShort(); // protocol body: target list

        List targetList = new ArrayList();
        for (int i = 0; i < targets; ++i)
            targetList.add(reader.readInt());        // protocol body: target content
        int contentCount = reader.readShort();  // protocol body: string list count
        List<String> contentList = new ArrayList();
        for (int i = 0; i < contentCount; ++i) {
            contentList.add(reader.readByteString());   // protocol body: string content
        }
        long time = reader.readLong();

        Packet packet4 = ChatPacketFactory.buildGroupMemberRequest(0, sessionId, optId);
        PacketDispatcher.sendPacket(packet4);

        ChatManager.getInstance().markMessagesRead(sessionId, sendId);
    }
}
