/*
 * Packet field of type 1 that holds milliseconds but sends whole seconds as an int, e.g. 2,500 ms
 * becomes 2.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TimePart implements Packet {
    final long timeMs;

    TimePart(long time) {
        this.timeMs = time;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes((int) (this.timeMs / 1000));
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
