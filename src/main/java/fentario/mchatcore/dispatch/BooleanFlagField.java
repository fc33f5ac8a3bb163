/*
 * Encodes a boolean as a one-byte packet field of type 0, with true written as 1 and false written
 * as 2 rather than 0.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;

final class BooleanFlagField implements Packet {
    final boolean flag;

    BooleanFlagField(boolean z) {
        this.flag = z;
    }

    @Override
    public final byte[] getBody() {
        byte[] bArr = new byte[1];
        bArr[0] = this.flag ? (byte) 1 : 2;
        return bArr;
    }

    @Override
    public final byte getType() {
        return 0;
    }
}
