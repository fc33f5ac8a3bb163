/*
 * Runs the chat packet pipeline as a singleton Handler on the looper thread. Message 303 carries
 * private packets: each is read from a header of sequence, type and encoding, then turned into
 * updates to MessageManager, PendingMessages or MessageStore. Message 304 forwards group packets,
 * and 305 stores a locally built text message. Event 1 from the dispatcher factory comes back as
 * message 301, which resends timed-out messages. Event 2 comes back as a CallbackTask of type 306,
 * which clears pending messages on certain reset flags.
 */
package fentario.mchatcore.dispatch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.ResultCallback;
import fentario.mchatcore.database.MessageStore;
import fentario.mchatcore.service.MessageDispatcherFactory;
import fentario.mchatcore.image.CallbackTask;
import fentario.mchatcore.message.ChatMessage;
import fentario.mchatcore.message.ChatTarget;
import fentario.mchatcore.message.PendingMessages;
import fentario.mchatcore.message.StyledTextMessage;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.net.PacketDispatcher;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;
import fentario.mchatcore.util.event.EventHandler;
import fentario.pk.logic.report2.GameManager;

public final class MessageDispatcher extends Handler implements ResultCallback, EventHandler
{
    private static MessageDispatcher instance;
    private HashMap cache;

    /**
     * Handler's no-argument constructor binds to the looper of the calling thread, so the first
     * getInstance call fixes which thread handles every message.
     */
    private MessageDispatcher()
    {
        this.cache = new HashMap();

        MessageDispatcherFactory.getInstance().subscribe(1, this);
        MessageDispatcherFactory.getInstance().subscribe(2, this);
    }

    public static synchronized MessageDispatcher getInstance()
    {
        if (instance == null)
            instance = new MessageDispatcher();

        return instance;
    }

    /**
     * getInstance must have run first, since instance is used directly; the packet reaches
     * handleMessage on the handler's thread under the given what code.
     */
    public static void sendMessage(int type, Packet packet)
    {
        Message msg = instance.obtainMessage(type);
        msg.obj = packet;
        msg.sendToTarget();
    }

    @Override
    public final void onResult(int type, Object obj)
    {
        switch (type)
        {
        case 306:
            int flags = ((Integer) obj).intValue();
            if ((flags & 0x2000) == 8192 || (flags & 0x1000) == 4096)
                PendingMessages.clear();
            break;
        }
    }

    @Override
    public final void onEvent(Object publisher, int type, Object... obj) {
        switch (type)
        {
        case 1:
            sendEmptyMessage(301);
            break;

        case 2:
            CallbackTask cb = new CallbackTask(this, 306);
            cb.post(obj[0]);
            break;
        }
    }

    @Override
    public final void handleMessage(Message msg)
    {
        try
        {
            switch (msg.what)
            {
            case 303:
                Packet packet = (Packet) msg.obj;
                if (packet == null || packet.body == null)
                {
                    return;
                }

                PacketReader reader = null;
                try
                {
                    // A positive encoding byte means everything after the header must be decoded
                    // and read from a new reader.
                    reader = new PacketReader(packet.body);

                    int seq = reader.readInt();

                    byte msgType = (byte) reader.readByte();
                    byte encoding = (byte) reader.readByte();
                    if (encoding > 0)
                    {
                        // the rest of the packet after the header is encoded
                        int offset = reader.getPosition();
                        byte[] secured = StringUtil.decode(packet.body, offset, packet.body.length - offset);
                        reader.close();
                        reader = new PacketReader(secured);
                    }

                    // Drops the packet's own reference to the raw body once the reader has what it
                    // needs.
                    packet.body = null;
                    switch (msgType)
                    {
                    // Type 11 reports a status for a sent message; the send time arrives in
                    // seconds, e.g. 1234 becomes 1234000 ms. Statuses 2 and 1 set flags 64 and 32
                    // on the stored message and send that same status byte back to the source.
                    case 11:
                        int srcId = reader.readInt();
                        long protocolId = reader.readLong();
                        byte status = (byte) reader.readByte();
                        long sendTime = reader.readInt() * 1000l;

                        boolean isPending = false;
                        PendingMessages.removeByProtocolId(protocolId, isPending);
                        if (isPending == false)
                        {
                            switch (status)
                            {
                            case 2:
                                MessageManager.getInstance().updateMessages(protocolId, srcId, 64, sendTime);
                                PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateTypedRequest(srcId, protocolId, (byte) 2));
                                break;
                            case 1:
                                MessageManager.getInstance().updateMessages(protocolId, srcId, 32, sendTime);
                                PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateTypedRequest(srcId, protocolId, (byte) 1));
                                break;
                            default:
                                AppConfig.isTestMode();
                            }
                        }
                        break;
                    // Type 1 is an incoming message. The reply byte is 3 when read reports are
                    // disabled and 0 otherwise, and it is sent before decoding. Content types 0,
                    // 2, 11, 10, 17 and 12 go to their decoders; other types are ignored.
                    case 1:
                        int msgSrc1 = reader.readInt();
                        long protocolId1 = reader.readLong();
                        byte msgType1 = (byte) reader.readByte();

                        byte delResult = !AppConfig.isSendReadReportEnabled() ? (byte) 3 : (byte) 0;
                        PacketDispatcher.sendPacket(ChatPacketFactory.buildPrivateTypedRequest(msgSrc1, protocolId1, delResult));

                        switch (msgType1)
                        {
                        case 0:
                            MessageDecoders.handleTextMessage(256, 0l, msgSrc1, protocolId1, reader);
                            MessageManager.getInstance().updateStatus(msgSrc1, (byte) 2);
                            break;

                        case 2:
                            MessageDecoders.handleImageMessage(256, 0l, msgSrc1, protocolId1, reader);
                            break;

                        case 11:
                            MessageDecoders.handleAckMessage(256, 0l, msgSrc1, protocolId1, reader);
                            MessageManager.getInstance().setFlag(msgSrc1, (byte) 2);
                            break;

                        case 10:
                            MessageDecoders.handleGiftMessage(256, 0l, msgSrc1, protocolId1, reader);
                            break;

                        case 17:
                            MessageDecoders.handleVideoMessage(256, 0l, msgSrc1, protocolId1, reader);
                            break;

                        case 12:
                            MessageDecoders.handleSignalMessage(256, 0l, msgSrc1, protocolId1, reader);
                            break;
                        }
                        break;

                    // Acknowledges the sequence number taken from the packet header.
                    case 3:
                        PendingMessages.ackSequence(seq);
                        break;

                    // Type 12 is the result for a message this client sent. Status 0 removes it
                    // from pending and either marks a broadcast read or stamps state 16 with the
                    // current time. Status 2 sets state flag 4 on the row with that protocol id,
                    // target id and direction 1.
                    case 12:
                        int destID = reader.readInt();
                        long protocolID = reader.readLong();
                        int status2 = reader.readByte();
                        ChatMessage cachedMessage;
                        switch (status2)
                        {
                        case 0:
                            cachedMessage = PendingMessages.removeByProtocolId(protocolID);
                            new StringBuilder("[ACK_SEND_MESSAGE] sender=").append(destID).append("; ProtocolId=").append(protocolID).append(" message == null? ").append(cachedMessage == null).toString();
                            AppConfig.isTestMode();
                            if (cachedMessage != null)
                            {
                                AppConfig.isTestMode();
                                if (cachedMessage.getRecipientType() == ChatTarget.BROADCAST)
                                    MessageManager.getInstance().readMessage(cachedMessage);
                                else
                                    MessageManager.getInstance().updateMessages(protocolID, cachedMessage.getMonetId(), 16, System.currentTimeMillis());
                            }
                            break;
                        case 2:
                            cachedMessage = PendingMessages.removeByProtocolId(protocolID);
                            AppConfig.isTestMode();
                            if (cachedMessage != null)
                            {
                                MessageManager.getInstance();
                                int targetId = cachedMessage.getMonetId();
                                MessageStore.getInstance().updateStateFlags(4, "protocol_id=" + protocolID + " AND monet_id=" + targetId + " AND direction=1");
                            }

                            break;

                        default:
                            AppConfig.isTestMode();
                            break;
                        }
                        break;
                    case 22:
                        MessageDecoders.handleNoticeMessage(reader);
                        break;
                    case 23:
                        // The leading byte is skipped; nothing else is read for the game notice.
                        reader.readByte();
                        GameManager.getInstance();
                        GameManager.handleGameNotice();
                        break;
                    // Type 2 carries box updates for a peer. Each entry opens with a byte: 0 means
                    // a short followed by a status or flag byte, any other value means a block
                    // whose short length prefix is skipped. Box 4 applies read statuses and box 13
                    // flags.
                    case 2:
                        int destId = reader.readInt();
                        reader.readLong();
                        byte boxType = (byte) reader.readByte();
                        switch (boxType) {
                            case 4:
                                byte readStatusLen = (byte) reader.readByte();
                                for (int i = 0; i < readStatusLen; i++) {
                                    if (reader.readByte() == 0) {
                                        reader.readShort();
                                        MessageManager msgMgr = MessageManager.getInstance();
                                        byte readStatus = (byte) reader.readByte();
                                        msgMgr.updateStatus(destId, readStatus);
                                    }
                                    else
                                        reader.skip(reader.readShort());
                                }
                                break;
                            case 13:
                                byte flagLen = (byte) reader.readByte();
                                for (int i = 0; i < flagLen; i++) {
                                    if (reader.readByte() == 0) {
                                        reader.readShort();
                                        MessageManager.getInstance().setFlag(destId, (byte) reader.readByte());
                                    }
                                    else
                                        reader.skip(reader.readShort());
                                }
                                break;
                            default:
                                AppConfig.isTestMode();
                        }
                        break;
                    default:
                        break;
                    }
                    // Protocol and I/O errors are dropped silently and others printed; the finally
                    // block still closes the reader quietly whichever way the block ends.
                    reader.close();
                    return;
                }
                catch (ProtocolException e)
                {
                    AppConfig.isTestMode();
                }
                catch (IOException e)
                {
                    AppConfig.isTestMode();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (reader != null)
                        reader.closeQuietly();
                }
                break;
            case 304:
                GroupChatPacketDispatcher.dispatchPacket((Packet) msg.obj);
                break;
            // The local protocol id comes from the bundle, the peer id from arg1 and the text from
            // obj.
            case 305:
                Bundle data = msg.getData();
                long localId = data.getLong("KEY_PROTOCAL_MSG_ID");
                int monetId = msg.arg1;
                String text = (String) msg.obj;

                ChatMessage message =
                        new StyledTextMessage(monetId, text, AppConfig.getTextNormalColor(), false, StringUtil.currentTime(), localId);

                MessageManager manager = MessageManager.getInstance();

                // Saved and announced only when the lookup by creation time and peer id returns
                // -999; any other result leaves the message unsaved.
                if (MessageStore.getInstance().findMessageIdByProtocol(message.getCreatedAt(), message.getMonetId()) == -999)
                {
                    MessageStore.getInstance().save(message);
                    manager.notifyMessage(message);
                }
                break;

            case 301:
                PendingMessages.resendTimedOut();
                break;
            }
        }
        catch (Throwable t)
        {
            AppConfig.isTestMode();
        }
    }
}
