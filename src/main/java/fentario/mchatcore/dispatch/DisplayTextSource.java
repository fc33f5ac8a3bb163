/*
 * Field part of type 7 that carries a location's display text through StringUtil.stringToBytes;
 * buildLocationPacket passes it as the third of its four parts.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.message.LocationMessage;
import fentario.mchatcore.util.StringUtil;

final class DisplayTextSource implements Packet {
    final LocationMessage message;

    DisplayTextSource(LocationMessage message) {
        this.message = message;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(message.getDisplayText());
    }

    @Override
    public final byte getType() {
        return (byte) 7;
    }
}
