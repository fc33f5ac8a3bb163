/*
 * Parses a server response as six ints, a 32-byte detail string and an optional short string read
 * only when bytes remain. Any ProtocolException from the reader gives null instead of a partly
 * filled response.
 */
package fentario.mchatcore.net;

import fentario.mchatcore.AppConfig;
import fentario.mchatcore.packet.PacketReader;
import fentario.mchatcore.packet.ProtocolException;
import fentario.mchatcore.util.StringUtil;

final class PacketDecoder
{
    static ServerResponse decode(byte[] data)
    {
        // 24 bytes cover only the six 4-byte ints; inputs of 24 to 55 bytes pass this check and
        // depend on the reader's own bounds for the 32-byte field.
        if(data.length < 24)
            return null;
        ServerResponse serverresponse = new ServerResponse();
        PacketReader packetreader = new PacketReader(data);
        try {
            serverresponse.code = packetreader.readInt();
            serverresponse.sessionId = packetreader.readInt();
            serverresponse.userId = packetreader.readInt();
            serverresponse.roomId = packetreader.readInt();
            serverresponse.level = packetreader.readInt();
            serverresponse.flags = packetreader.readInt();
            serverresponse.detail = StringUtil.bytesToString(packetreader.readBytes(32));
            if(packetreader.available() > 0)
                serverresponse.message = packetreader.readShortString();
        } catch(ProtocolException protocolexception) {
            AppConfig.isTestMode();
            serverresponse = null;
        }
        return serverresponse;
    }
}
