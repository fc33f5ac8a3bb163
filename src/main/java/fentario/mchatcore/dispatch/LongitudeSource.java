/*
 * Field part of type 6 that carries a location's longitude string through
 * StringUtil.stringToBytes, second of buildLocationPacket's four parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.util.StringUtil;

final class LongitudeSource implements Packet {
    final LocationMessage message;

    LongitudeSource(LocationMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(message.getLongitude());
    }

    @Override
    public final byte getType() {
        return (byte) 6;
    }
}
