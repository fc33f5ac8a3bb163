/*
 * Packet of type 10 whose body is the session's roomNum encoded as int bytes, read at send time.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SessionIdField
implements Packet {

    final GameInfo session;

    SessionIdField(GameInfo session) {
        this.session = session;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(this.session.roomNum);
    }

    @Override
    public final byte getType() {
        return 10;
    }
}
