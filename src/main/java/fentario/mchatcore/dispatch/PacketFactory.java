/*
 * Builds outbound packets addressed to AppConfig.getFileTransServiceId. Each body starts with an
 * int 0 and an opcode byte from newWriter, followed by an int id. Opcode 1 is for createIdPacket,
 * 2 for createRemovePacket, 3 for buildClearHistoryPacket and 11 for buildMessagePacket, which
 * also appends typed fields.
 */
package fentario.mchatcore.dispatch;

import java.io.IOException;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.net.Packet;
import fentario.mchatcore.packet.PacketWriter;
import fentario.mchatcore.util.StringUtil;

public class PacketFactory {
    public static final String TAG = PacketFactory.class.getSimpleName();

    private static PacketWriter newWriter(byte op) {
        PacketWriter w = new PacketWriter();
        w.writeInt(0);
        w.writeByte(op);
        return w;
    }

    public static Packet createIdPacket(int userId) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getFileTransServiceId();
        PacketWriter w = newWriter((byte) 1);
        w.writeInt(userId);
        pkt.body = w.toByteArray();
        return pkt;
    }

    public static Packet buildMessagePacket(int contactId, String url, long time) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getFileTransServiceId();
        PacketWriter w = newWriter((byte) 11);
        w.writeInt(contactId);
        w.writeByte(0);
        // The text part carries url and the time part carries time in whole seconds, followed by
        // the marker part; StringUtil.writeFields writes all three after the message type byte.
        fentario.mchatcore.packet.Packet[] fields = new fentario.mchatcore.packet.Packet[]{new TextPart(url), new TimePart(time), new MarkerPart()};
        try {
            StringUtil.writeFields(w, fields);
        } catch (IOException e) {
            e.printStackTrace();
        }
        pkt.body = w.toByteArray();
        return pkt;
    }

    public static Packet buildClearHistoryPacket(int uid) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getFileTransServiceId();
        PacketWriter w = newWriter((byte) 3);
        w.writeInt(uid);
        pkt.body = w.toByteArray();
        return pkt;
    }

    public static Packet createRemovePacket(int uid) {
        Packet pkt = new Packet();
        pkt.type = AppConfig.getFileTransServiceId();
        PacketWriter w = newWriter((byte) 2);
        w.writeInt(uid);
        pkt.body = w.toByteArray();
        return pkt;
    }
}
