/*
 * Packet of type 12 whose body is the session's roomId encoded as int bytes, read each time
 * getBody is called.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class MaxCountField
implements Packet {

    final GameInfo session;

    MaxCountField(GameInfo session) {
        this.session = session;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(this.session.roomId);
    }

    @Override
    public final byte getType() {
        return 12;
    }
}
