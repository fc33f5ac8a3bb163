/*
 * Packet of type 13 whose body is the session's roomName as bytes.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class NameField
implements Packet {

    final GameInfo session;

    NameField(GameInfo session) {
        this.session = session;
    }

    @Override
    public final byte[] getBody() {
        // A null roomName is sent as the empty string, so getBody never gets null.
        return StringUtil.stringToBytes(null == this.session.roomName ? "" : this.session.roomName);
    }

    @Override
    public final byte getType() {
        return 13;
    }
}
