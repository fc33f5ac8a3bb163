/*
 * Field part of type 1 holding a long that getBody divides by 1000 and sends as an int;
 * buildPrivateNotice wraps its chatId argument this way.
 */
package fentario.mchatcore.dispatch;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class TimeBodySource implements Packet {
    final long value;

    TimeBodySource(long val) {
        this.value = val;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes((int) (value / 1000));
    }

    @Override
    public final byte getType() {
        return (byte) 1;
    }
}
