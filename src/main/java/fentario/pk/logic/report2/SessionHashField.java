/*
 * Packet of type 9 whose body is the session's categoryId encoded as int bytes, read at send time.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class SessionHashField
implements Packet {

    final GameInfo session;

    SessionHashField(GameInfo session) {
        this.session = session;
    }

    @Override
    public final byte[] getBody() {
        return StringUtil.intToBytes(this.session.categoryId);
    }

    @Override
    public final byte getType() {
        return 9;
    }
}
