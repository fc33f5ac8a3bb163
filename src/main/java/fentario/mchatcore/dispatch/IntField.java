/*
 * Packet field of type 1 whose body is the int given at construction, encoded by
 * StringUtil.intToBytes.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class IntField implements Packet {
    final int value;

    IntField(int i) {
        this.value = i;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(this.value);
    }

    @Override
    public final byte getType() {
        return 1;
    }
}
