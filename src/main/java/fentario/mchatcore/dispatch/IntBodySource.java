/*
 * Field part of type 1 whose body is a fixed int converted by StringUtil.intToBytes;
 * buildPrivateBroadcastFlag uses it to carry its random value.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class IntBodySource implements Packet {
    final int value;

    IntBodySource(int value) {
        this.value = value;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(value);
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
