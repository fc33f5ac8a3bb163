/*
 * Fixed packet field of type 3 whose body is one zero byte.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;

final class MarkerPart implements Packet {
    @Override
    public final byte[] getBody() {
        return new byte[]{(byte) 0};
    }

    @Override
    public final byte getType() {
        return (byte) 3;
    }
}
