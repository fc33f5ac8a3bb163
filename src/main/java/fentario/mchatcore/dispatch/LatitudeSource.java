/*
 * Field part of type 5 that carries a location's latitude string through StringUtil.stringToBytes,
 * first of buildLocationPacket's four parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.util.StringUtil;

final class LatitudeSource implements Packet {
    final LocationMessage message;

    LatitudeSource(LocationMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(message.getLatitude());
    }

    @Override
    public final byte getType() {
        return (byte) 5;
    }
}
