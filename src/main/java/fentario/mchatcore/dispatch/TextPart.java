/*
 * Packet field of type 0 whose body is its string as converted by StringUtil.stringToBytes;
 * PacketFactory uses it for the url.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TextPart implements Packet {
    final String text;

    TextPart(String text) {
        this.text = text;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(this.text);
    }

    @Override
    public final byte getType() {
        return (byte) 0;
    }
}
