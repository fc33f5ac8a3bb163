/*
 * Packet of type 11 whose body encodes the session's pluginOpen flag as an int.
 */
package fentario.pk.logic.report2;

import fentario.mchatcore.packet.Packet;
import fentario.mchatcore.util.StringUtil;

final class LockedFlagField
implements Packet {

    final GameInfo session;

    LockedFlagField(GameInfo session) {
        this.session = session;
    }

    @Override
    public final byte[] getBody() {
        // The flag is inverted, so an open plugin sends 0 and a closed one sends 1.
        return StringUtil.intToBytes(this.session.pluginOpen ? 0 : 1);
    }

    @Override
    public final byte getType() {
        return 11;
    }
}
