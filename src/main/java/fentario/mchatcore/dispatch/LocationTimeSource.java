/*
 * Field part of type 1 that carries the location's sent time divided by 1000 as an int, last of
 * buildLocationPacket's four parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.util.StringUtil;

final class LocationTimeSource implements Packet {
    final LocationMessage message;

    LocationTimeSource(LocationMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        // The remainder is dropped, so 12345 becomes 12.
        return StringUtil.intToBytes((int) (message.getSentTime() / 1000));
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
