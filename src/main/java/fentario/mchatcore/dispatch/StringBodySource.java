/*
 * Field part of type 0 that wraps any string through StringUtil.stringToBytes; buildPrivateNotice
 * uses it for its reason text.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class StringBodySource implements Packet {
    final String value;

    StringBodySource(String str) {
        this.value = str;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.stringToBytes(value);
    }

    @Override
    public final byte getType() {
        return (byte) 0;
    }
}
